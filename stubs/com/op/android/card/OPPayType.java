package com.op.android.card;

/**
 * Stand-in for the card payment SDK's OPPayType, which no registry serves here: the kind of
 * transaction.
 */
public enum OPPayType
{
	NewPayment
}
