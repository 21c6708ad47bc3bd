package com.quateza.onlineshop.smartmart.model;

import android.graphics.Bitmap;

/**
 * A shop product. Prices are kept as the server sends them, as plain number strings; an old price
 * of "-1" (or none) means the product is not on sale.
 */
public class Product
{
	private int id;
	private String name;
	private String price;
	private String oldPrice;
	private String imageUrl;
	private String description;
	private Bitmap thumbnail;
	private float averageRating;
	private boolean rated;
	private boolean inCart;
	private boolean inWishlist;
	private boolean inFavoritesList;
	
	public Product ()
	{
	}
	
	public Product (int id)
	{
		this.id = id;
	}
	
	public Product (int id, String name, String price, String oldPrice, String imageUrl, boolean inCart,
			boolean inWishlist, boolean inFavoritesList)
	{
		this.id = id;
		this.name = name;
		this.price = price;
		this.oldPrice = oldPrice;
		this.imageUrl = imageUrl;
		this.inCart = inCart;
		this.inWishlist = inWishlist;
		this.inFavoritesList = inFavoritesList;
	}
	
	public Product (int id, String name, String price, String oldPrice, String imageUrl, float averageRating,
			boolean rated, boolean inCart, boolean inWishlist, boolean inFavoritesList)
	{
		this(id, name, price, oldPrice, imageUrl, inCart, inWishlist, inFavoritesList);
		this.averageRating = averageRating;
		this.rated = rated;
	}
	
	/**
	 * True when an old price is given, i.e. it is neither empty nor the "-1" marker.
	 */
	public boolean hasSale ()
	{
		return this.oldPrice != null && !this.oldPrice.isEmpty() && !this.oldPrice.equals("-1");
	}
	
	public int getId ()
	{
		return this.id;
	}
	
	public void setId (int id)
	{
		this.id = id;
	}
	
	public String getName ()
	{
		return this.name;
	}
	
	public String getPrice ()
	{
		return this.price;
	}
	
	public String getOldPrice ()
	{
		return this.oldPrice;
	}
	
	public String getImageUrl ()
	{
		return this.imageUrl;
	}
	
	/**
	 * Never filled from the server, so null unless a caller sets it.
	 */
	public String getDescription ()
	{
		return this.description;
	}
	
	/**
	 * Never set: images are loaded from getImageUrl.
	 */
	public Bitmap getThumbnail ()
	{
		return this.thumbnail;
	}
	
	public float getAverageRating ()
	{
		return this.averageRating;
	}
	
	public void setAverageRating (float averageRating)
	{
		this.averageRating = averageRating;
	}
	
	public boolean isInCart ()
	{
		return this.inCart;
	}
	
	public void setInCart (boolean inCart)
	{
		this.inCart = inCart;
	}
	
	public boolean isInWishlist ()
	{
		return this.inWishlist;
	}
	
	public void setInWishlist (boolean inWishlist)
	{
		this.inWishlist = inWishlist;
	}
	
	public boolean isInFavoritesList ()
	{
		return this.inFavoritesList;
	}
	
	public void setInFavoritesList (boolean inFavoritesList)
	{
		this.inFavoritesList = inFavoritesList;
	}
}
