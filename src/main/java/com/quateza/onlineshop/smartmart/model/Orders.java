package com.quateza.onlineshop.smartmart.model;

import java.util.List;

/**
 * The user's orders history, in the order the server listed them.
 */
public class Orders
{
	private List<OrderItem> orders;
	
	/**
	 * Uses the given list directly.
	 */
	public Orders (List<OrderItem> orders)
	{
		this.orders = orders;
	}
	
	public List<OrderItem> getOrders ()
	{
		return this.orders;
	}
}
