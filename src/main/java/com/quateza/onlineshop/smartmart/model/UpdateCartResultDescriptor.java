/*
 * Carries the result of updating one product in the cart: its id, a success flag, a details text
 * and the requested quantity as a string. All four are set once in the constructor and only read
 * afterwards.
 */
package com.quateza.onlineshop.smartmart.model;

public class UpdateCartResultDescriptor
{
	private String productId;
	private boolean status;
	private String details; 
	private String requestedQuantity;
	
	public UpdateCartResultDescriptor (String productId,boolean status,String details,String requestedQty)
	{
		this.productId = productId;
		this.status = status;
		this.details = details;
		requestedQuantity = requestedQty;
	}
	
	public String getProductId ()
	{
		return productId;
	}
	
	public boolean getStatus ()
	{
		return status;
	}
	
	public String getDetails ()
	{
		return details;
	}
	
	public String getRequestedQuantity ()
	{
		return requestedQuantity;
	}
}
