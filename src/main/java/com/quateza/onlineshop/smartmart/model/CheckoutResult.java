/*
 * Carries the outcome of one checkout: a plain holder with a no-argument constructor and a setter
 * per field, so the parser fills it one field at a time. Until set, the ids and order number are
 * null, the amount is 0 and success is false.
 */
package com.quateza.onlineshop.smartmart.model;

/**
 * The server's answer to a checkout: the order's ids, number and amount, with the descriptor that
 * was sent.
 */
public class CheckoutResult
{
	private String orderId;
	private String tempOrderId;
	private String orderNo;
	/**
	 * Defaults to false, so a result whose setSuccess was never called reads as a failed order.
	 */
	private boolean success;
	private float amount;
	private CheckoutDescriptor checkoutDescriptor;
	
	public CheckoutResult ()
	{
	}
	
	public String getOrderId ()
	{
		return this.orderId;
	}
	
	public void setOrderId (String orderId)
	{
		this.orderId = orderId;
	}
	
	public String getTempOrderId ()
	{
		return this.tempOrderId;
	}
	
	public void setTempOrderId (String tempOrderId)
	{
		this.tempOrderId = tempOrderId;
	}
	
	public String getOrderNo ()
	{
		return this.orderNo;
	}
	
	public void setOrderNo (String orderNo)
	{
		this.orderNo = orderNo;
	}
	
	public boolean isSuccess ()
	{
		return this.success;
	}
	
	public void setSuccess (boolean success)
	{
		this.success = success;
	}
	
	/**
	 * The order amount in pounds, e.g. 12.5
	 */
	public float getAmount ()
	{
		return this.amount;
	}
	
	public void setAmount (float amount)
	{
		this.amount = amount;
	}
	
	public CheckoutDescriptor getCheckoutDescriptor ()
	{
		return this.checkoutDescriptor;
	}
	
	public void setCheckoutDescriptor (CheckoutDescriptor checkoutDescriptor)
	{
		this.checkoutDescriptor = checkoutDescriptor;
	}
}
