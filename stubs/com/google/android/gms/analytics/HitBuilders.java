package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' HitBuilders (play-services-analytics), which no registry serves
 * here. Builds the parameters of a hit for {@link Tracker#send}.
 */
public class HitBuilders
{
	/**
	 * Builds a screen-view hit; the screen name is added by the tracker.
	 */
	public static class ScreenViewBuilder
	{
		public Map<String, String> build ()
		{
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("hitType", "screenview");
			return hit;
		}
	}
}
