package com.quateza.onlineshop.smartmart.model;

import java.util.ArrayList;
import java.util.List;

public class BannersStore
{
	private List<BannerItem> banners;
	
	/**
	 * The singleton instance of this class
	 */
	private static BannersStore instance = null;
	
	/**
	 * The method responsible for creating or getting the singleton instance object of this class
	 */
	public static BannersStore getInstance ()
	{
		if (instance == null)
			instance = new BannersStore();
		
		return instance;
	}
	
	/**
	 * Constructor
	 */
	public BannersStore ()
	{
		banners = new ArrayList<BannerItem>(0);
	}
	
	/**
	 * Returns the live list, so edits made by callers change the store.
	 */
	public List<BannerItem> getBanners ()
	{
		return this.banners;
	}
	
	/**
	 * Replaces the stored banners with the given list itself.
	 */
	public void setBanners (List<BannerItem> banners)
	{
		this.banners = banners;
	}
}
