package com.op.android.utils;

/**
 * Stand-in for the card payment SDK's OPVisualMaster, which no registry serves here: the colours
 * of the payment screens. There are no payment screens here, so they are not kept.
 */
public class OPVisualMaster
{
	public void setBackgroundColor (int backgroundColor)
	{
	}

	public void setPaymentSelectionEvenColor (int paymentSelectionEvenColor)
	{
	}

	public void setPaymentSelectionOddColor (int paymentSelectionOddColor)
	{
	}

	public void setOddColor (int oddColor)
	{
	}

	public void setEvenColor (int evenColor)
	{
	}
}
