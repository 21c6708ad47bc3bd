/*
 * Fetches one product's details as JSON and opens them on the product screen. The constructor
 * keeps the id and name of the product. processResponseString stores the OK object. onPostExecute
 * turns that object's price, image, rating and list-membership fields into a Product and passes it
 * to the hosting ProductDetailsActivity.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.content.Context;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.ProductDetailsActivity;
import com.quateza.onlineshop.smartmart.model.Product;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail extends BaseAsyncTask {

	private Context context;
	
	private int productId;
	private String productName;
	
	private JSONObject jsonResponse;
	
	
	public ProductDetail(Context context, int productId, String productName) {
		super();
		this.context = context;
		this.productId = productId;
		this.productName = productName;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (result == 1) {
			int id = productId;
			String name = productName;
			String price = jsonResponse.optString("price");
			String oldPrice = jsonResponse.optString("old_price");
			String imageUrl = jsonResponse.optString("image_url");
			boolean applyDiscount=jsonResponse.optBoolean("apply_discount");
			String isRated = jsonResponse.optString("is_rated");
			String rating = jsonResponse.optString("rating");
			boolean in_cart = jsonResponse.optBoolean("in_cart");
			boolean in_wishlist = jsonResponse.optBoolean("in_wishlist");
			boolean in_favoriteslist = jsonResponse.optBoolean("in_favourites_list");
			
			// "-1" stands in for the old price when no discount applies.
			if (!applyDiscount) {
				oldPrice="-1";
			}
			
			boolean rated=false;
			// The rating has to be a numeric string, for example "3.5" becomes 3.5f.
			float averageRating = Float.parseFloat(rating);

			// Both "-1" and "true" count as rated, and "false" or any other value leaves rated
			// false.
			if (isRated != null) {
				if (isRated.equalsIgnoreCase("-1")) {
					rated = true;
				} else if (isRated.equalsIgnoreCase("true")) {
					rated = true;
				} else if (isRated.equalsIgnoreCase("false")) {
					rated = false;
				}
			}
			Product product = new Product(id, name, price, oldPrice, imageUrl,averageRating,rated,in_cart,in_wishlist,in_favoriteslist);
			
			((ProductDetailsActivity)context).loadPage(product);
		}
	}

	
	@Override
	protected HttpUriRequest createHttpRequest(String... params) throws UnsupportedEncodingException {
		HttpGet getRequest = new HttpGet(params[0]);
		// Asks the server for a JSON body.
		getRequest.setHeader("Accept", "application/json");
		return getRequest;
	}

	@Override
	protected Integer processResponseString() throws JSONException {
		Log.i("product details", stringResponse);
		JSONObject mainObjectFromResponse = new JSONObject(stringResponse);
		jsonResponse = mainObjectFromResponse.optJSONObject("OK");
		return jsonResponse!=null?1:null;
	}

}
