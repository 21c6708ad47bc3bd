package com.op.android.utils;

/**
 * Stand-in for the card payment SDK's OPVisualMaster, which no registry serves here: the colours
 * of the payment screens. There are no payment screens here, so they are only kept.
 */
public class OPVisualMaster
{
	private int backgroundColor;
	private int paymentSelectionEvenColor;
	private int paymentSelectionOddColor;
	private int oddColor;
	private int evenColor;

	public void setBackgroundColor (int backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}

	public void setPaymentSelectionEvenColor (int paymentSelectionEvenColor)
	{
		this.paymentSelectionEvenColor = paymentSelectionEvenColor;
	}

	public void setPaymentSelectionOddColor (int paymentSelectionOddColor)
	{
		this.paymentSelectionOddColor = paymentSelectionOddColor;
	}

	public void setOddColor (int oddColor)
	{
		this.oddColor = oddColor;
	}

	public void setEvenColor (int evenColor)
	{
		this.evenColor = evenColor;
	}
}
