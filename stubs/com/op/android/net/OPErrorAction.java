package com.op.android.net;

import android.content.Context;

/**
 * Stand-in for the card payment SDK's OPErrorAction, which no registry serves here: why a payment
 * was not made.
 */
public class OPErrorAction
{
	private final String description;

	public OPErrorAction (String description)
	{
		this.description = description;
	}

	/**
	 * The text to show the user; it is not localized here.
	 */
	public String getErrorDescription (Context context)
	{
		return description;
	}
}
