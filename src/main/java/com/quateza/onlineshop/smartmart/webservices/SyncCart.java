/*
 * Loads the server's copy of the cart and shows it on the cart screen. processResponseString keeps
 * the reply's OK object, which maps product ids to item fields. onPostExecute turns each entry
 * into a Product wrapped in a CartItem with its quantity, then passes a new Cart to
 * CartListViewActivity, so the context must be that activity. An OK object with no keys still
 * produces an empty cart.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.content.Context;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.CartListViewActivity;
import com.quateza.onlineshop.smartmart.model.Cart;
import com.quateza.onlineshop.smartmart.model.CartItem;
import com.quateza.onlineshop.smartmart.model.Product;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This WebService Synchronizes the Cart content between the Mobile DB and the
 * Server's DB.
 * 
 */
public class SyncCart extends BaseAsyncTask
{
	private Context context;
	private JSONObject jsonResponse;

	public SyncCart(Context context)
	{
		super();
		this.context = context;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		super.onPostExecute(result);
		// The list is created before the key loop, so an OK object with no keys still loads an
		// empty Cart.
		List<CartItem> items = new ArrayList<CartItem>(0);

		if (result == 1)
		{
			if (jsonResponse.names() != null)
			{
				for (int i = 0; i < jsonResponse.names().length(); i++)
				{
					// Key "12" becomes id 12 and is turned back into "12" to fetch its item
					// object.
					int id = jsonResponse.names().optInt(i);
					JSONObject jsonCartItem = jsonResponse.optJSONObject(String.valueOf(id));
					String name = jsonCartItem.optString("name");
					String price = jsonCartItem.optString("price");
					int quantity = jsonCartItem.optInt("quantity");
					String imageUrl = jsonCartItem.optString("image_url");
					String isRated = jsonCartItem.optString("is_rated");
					String rating = jsonCartItem.optString("rating");
					// The three list flags are always false here, unlike the wishlist and
					// favourites tasks, which read them from the reply.
					boolean rated =false;
					boolean in_cart = false;
					boolean in_wishlist = false;
					boolean in_favourites_list = false;
					// The rating string is parsed as the average rating; for example, "4.5" gives
					// 4.5f.
					float averageRating = Float.parseFloat(rating);
					// An is_rated of "-1" or "true", in any case, marks the product as rated;
					// "false" or any other text leaves it unrated.
					if(isRated!=null)
					{
					if(isRated.equalsIgnoreCase("-1")){rated= true;}
					else if(isRated.equalsIgnoreCase("true")){rated= true;}
					else if(isRated.equalsIgnoreCase("false")){rated= false;}
					}
					Product product = new Product(id, name, price, "-1", imageUrl,averageRating,rated,in_cart, in_wishlist, in_favourites_list);
					CartItem cartItem = new CartItem(product, quantity);
					items.add(cartItem);
				}
			}

			((CartListViewActivity) context).loadPage(new Cart(items));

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
		Log.i("sync cart response", stringResponse);
		// Only the object under OK is kept; a reply without it returns null and the cart screen
		// isn't updated.
		jsonResponse = new JSONObject(stringResponse).optJSONObject("OK");
		if (jsonResponse != null)
		{
			return 1;
		}
		return null;
	}
}
