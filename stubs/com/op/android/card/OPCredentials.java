package com.op.android.card;

/**
 * Stand-in for the card payment SDK's OPCredentials, which no registry serves here: the merchant's
 * credentials. They are kept, never sent.
 */
public class OPCredentials
{
	private String pspId;
	private String userId;
	private String password;
	private String passphrase;

	public void initOPParams (String pspId, String userId, String password, String passphrase)
	{
		this.pspId = pspId;
		this.userId = userId;
		this.password = password;
		this.passphrase = passphrase;
	}
}
