package com.quateza.onlineshop.smartmart.model;

import android.graphics.Bitmap;

/**
 * A home banner: its image address, the address it links to, and the image once it is loaded.
 */
public class BannerItem
{
	private String imageUrl;
	private String url;
	private Bitmap bitmap;
	private boolean isVideo;
	
	public BannerItem ()
	{
		this.isVideo = false;
	}
	
	public BannerItem (String imageUrl, String url)
	{
		this();
		this.imageUrl = imageUrl;
		this.url = url;
	}
	
	public String getImageUrl ()
	{
		return this.imageUrl;
	}
	
	/**
	 * Null until the image has been loaded.
	 */
	public Bitmap getBitmap ()
	{
		return this.bitmap;
	}
	
	public void setBitmap (Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}
	
	public boolean isVideo ()
	{
		return this.isVideo;
	}
	
	public void setIsVideo (boolean isVideo)
	{
		this.isVideo = isVideo;
	}
}
