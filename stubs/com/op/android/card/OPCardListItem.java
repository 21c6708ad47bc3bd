package com.op.android.card;

/**
 * Stand-in for the card payment SDK's OPCardListItem, which no registry serves here: a card brand
 * offered for payment.
 */
public class OPCardListItem
{
	private OPCardListItem ()
	{
	}

	public static OPCardListItem createMasterCard ()
	{
		return new OPCardListItem();
	}

	public static OPCardListItem createVisaCard ()
	{
		return new OPCardListItem();
	}
}
