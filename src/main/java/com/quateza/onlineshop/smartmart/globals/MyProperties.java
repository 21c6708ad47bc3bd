package com.quateza.onlineshop.smartmart.globals;

/**
 * Application-wide settings: the shop server's address and the last known cart count.
 */
public class MyProperties
{
	/**
	 * The server used when the JVM system property smartmart.host is not set
	 */
	private static final String DEFAULT_HOST_URL = "http://127.0.0.1:8080";

	/**
	 * The last cart count received from the server; -1 while it is not known
	 */
	private int cartItemsCount;
	
	/**
	 * The singleton instance of this class
	 */
	private static MyProperties instance = null;
	
	/**
	 * The method responsible for creating or getting the singleton instance object of this class
	 */
	public static MyProperties getInstance ()
	{
		if (instance == null)
			instance = new MyProperties();
		
		return instance;
	}
	
	/**
	 * Constructor
	 */
	public MyProperties ()
	{
		cartItemsCount = -1;
	}
	
	/**
	 * The shop server's base URL without a trailing slash, e.g. "http://127.0.0.1:8080"; callers
	 * append paths such as "/login". The property is read on every call, so a value set after
	 * start-up takes effect.
	 */
	public String getHostUrl ()
	{
		return System.getProperty("smartmart.host", DEFAULT_HOST_URL);
	}
	
	public int getCartItemsCount ()
	{
		return this.cartItemsCount;
	}
	
	public void setCartItemsCount (int cartItemsCount)
	{
		this.cartItemsCount = cartItemsCount;
	}
}
