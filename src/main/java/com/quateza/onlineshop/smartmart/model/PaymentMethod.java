package com.quateza.onlineshop.smartmart.model;

/**
 * The ways to pay for an order. getName is the value sent to the server.
 */
public enum PaymentMethod
{
	CASH_ON_DELIVERY("cash_on_delivery"),
	CREDIT_CARD("credit_card");
	
	private final String name;
	
	private PaymentMethod (String name)
	{
		this.name = name;
	}
	
	public String getName ()
	{
		return this.name;
	}
}
