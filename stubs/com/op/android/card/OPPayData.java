package com.op.android.card;

/**
 * Stand-in for the card payment SDK's OPPayData, which no registry serves here: one payment
 * request.
 */
public class OPPayData
{
	private OPPayType payType;
	private String orderId;
	private int amount;
	private String currency;

	public OPPayType getPayType ()
	{
		return payType;
	}

	public void setPayType (OPPayType payType)
	{
		this.payType = payType;
	}

	public String getOrderId ()
	{
		return orderId;
	}

	public void setOrderId (String orderId)
	{
		this.orderId = orderId;
	}

	/**
	 * @return the amount in minor units (hundredths of the currency)
	 */
	public int getAmount ()
	{
		return amount;
	}

	public void setAmount (int amount)
	{
		this.amount = amount;
	}

	public String getCurrency ()
	{
		return currency;
	}

	public void setCurrency (String currency)
	{
		this.currency = currency;
	}
}
