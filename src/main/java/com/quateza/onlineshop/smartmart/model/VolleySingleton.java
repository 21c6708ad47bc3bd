package com.quateza.onlineshop.smartmart.model;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * One Volley request queue for the whole app. It keeps no cache on disk, so it needs no Context.
 */
public class VolleySingleton
{
	private RequestQueue requestQueue;
	
	/**
	 * The singleton instance of this class
	 */
	private static VolleySingleton instance = null;
	
	/**
	 * The method responsible for creating or getting the singleton instance object of this class
	 */
	public static VolleySingleton getInstance ()
	{
		if (instance == null)
			instance = new VolleySingleton();
		
		return instance;
	}
	
	/**
	 * Constructor: creates and starts the queue
	 */
	private VolleySingleton ()
	{
		requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
		requestQueue.start();
	}
	
	public <T> void addToRequestQueue (Request<T> request)
	{
		requestQueue.add(request);
	}
}
