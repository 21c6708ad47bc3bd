/*
 * Loads the server's copy of the wishlist and shows it on the wishlist screen.
 * processResponseString keeps the reply's OK object, which maps product ids to product fields.
 * onPostExecute turns each entry into a Product, then passes a new Wishlist to
 * WishlistListViewActivity, so the context must be that activity. An OK object with no keys still
 * shows an empty wishlist.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.content.Context;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.WishlistListViewActivity;
import com.quateza.onlineshop.smartmart.model.Product;
import com.quateza.onlineshop.smartmart.model.Wishlist;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This WebService Synchronizes the Wishlist content between the Mobile DB and the
 * Server's DB.
 * 
 * @see WishlistListViewActivity
 *
 */
public class SyncWishList extends BaseAsyncTask
{
	private Context context;
	private JSONObject jsonResponse;

	public SyncWishList(Context context)
	{
		super();
		this.context = context;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		super.onPostExecute(result);
		// Created before the result check, so an OK object with no keys still loads an empty
		// Wishlist.
		List<Product> items = new ArrayList<>(0);

		if (result == 1)
		{
			if (jsonResponse.names() != null)
			{
				for (int i = 0; i < jsonResponse.names().length(); i++)
				{
					// Key "9" gives id 9 and is turned back into "9" for the lookup; a non-numeric
					// key becomes 0.
					int id = jsonResponse.names().optInt(i);
					JSONObject jsonWishlistItem = jsonResponse.optJSONObject(String.valueOf(id));
					String name = jsonWishlistItem.optString("name");
					String price = jsonWishlistItem.optString("price");
					String imageUrl = jsonWishlistItem.optString("image_url");
					// Each flag reads false when it is missing from the entry.
					boolean in_cart = jsonWishlistItem.optBoolean("in_cart");
					boolean in_wishlist = jsonWishlistItem.optBoolean("in_wishlist");
					boolean in_favourites_list = jsonWishlistItem.optBoolean("in_favourites_list");

					Product product = new Product(id, name, price, "-1", imageUrl,in_cart, in_wishlist, in_favourites_list);
					items.add(product);
				}
			}

			((WishlistListViewActivity) context).loadPage(new Wishlist(items));

		}
	}

	@Override
	protected HttpUriRequest createHttpRequest(String... params) throws UnsupportedEncodingException
	{
		return new HttpGet(params[0]);
	}

	@Override
	protected Integer processResponseString() throws JSONException
	{
		Log.i("sync wishlist response", stringResponse);
		// A reply without an OK object returns null, and the screen isn't updated.
		jsonResponse = new JSONObject(stringResponse).optJSONObject("OK");
		if (jsonResponse != null)
		{
			return 1;
		}
		return null;
	}
}
