package com.quateza.onlineshop.smartmart.utils;

/**
 * Public static final String constants are inlined into callers at compile time, so changing them
 * needs a rebuild of users.
 */
public class Config
{
	// YouTube API developer key
	public static final String DEVELOPER_KEY = "YOUR_API_KEY";
	// YouTube video code
	public static final String YOUTUBE_VIDEO_CODE = "_oEA18Y8gM0";
}
