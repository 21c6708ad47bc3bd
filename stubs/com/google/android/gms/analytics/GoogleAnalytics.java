package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics), which no registry
 * serves here. It only hands out trackers; nothing is ever sent.
 */
public class GoogleAnalytics
{
	private static GoogleAnalytics instance;

	/**
	 * One instance per process, whatever context asks for it.
	 */
	public static synchronized GoogleAnalytics getInstance (Context context)
	{
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	private GoogleAnalytics ()
	{
	}

	/**
	 * @param configResId the tracker's configuration resource (e.g. R.xml.global_tracker); it is not
	 * read, only named in the tracker's log lines
	 */
	public Tracker newTracker (int configResId)
	{
		return new Tracker(configResId);
	}
}
