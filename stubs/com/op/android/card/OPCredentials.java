package com.op.android.card;

/**
 * Stand-in for the card payment SDK's OPCredentials, which no registry serves here: the merchant's
 * credentials. Nothing is sent here, so they are not kept.
 */
public class OPCredentials
{
	public void initOPParams (String pspId, String userId, String password, String passphrase)
	{
	}
}
