package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (play-services-analytics), which no registry serves
 * here. Hits are logged, never sent.
 */
public class Tracker
{
	private static final String TAG = "Tracker";

	private final int configResId;
	private String screenName;

	Tracker (int configResId)
	{
		this.configResId = configResId;
	}

	/**
	 * Sets the screen name that later hits carry.
	 */
	public void setScreenName (String screenName)
	{
		this.screenName = screenName;
	}

	/**
	 * Logs the hit with the current screen name, instead of sending it.
	 */
	public void send (Map<String, String> params)
	{
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("screenName", screenName);
		Log.i(TAG, "tracker 0x" + Integer.toHexString(configResId) + ", hit not sent: " + hit);
	}
}
