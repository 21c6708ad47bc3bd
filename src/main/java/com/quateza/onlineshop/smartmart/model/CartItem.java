package com.quateza.onlineshop.smartmart.model;

/**
 * A product in the cart with its quantity. Cart drops the item once the quantity falls below 1.
 */
public class CartItem
{
	private Product product;
	private int quantity;
	
	public CartItem (Product product, int quantity)
	{
		this.product = product;
		this.quantity = quantity;
	}
	
	public void incrementQuantityByOne ()
	{
		this.quantity++;
	}
	
	public void decrementQuantityByOne ()
	{
		this.quantity--;
	}
	
	public Product getProduct ()
	{
		return this.product;
	}
	
	public int getQuantity ()
	{
		return this.quantity;
	}
}
