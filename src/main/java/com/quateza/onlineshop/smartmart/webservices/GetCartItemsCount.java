/*
 * Fetches the number of cart items with a GET and hands it to the calling activity.
 * processResponseString keeps the parsed reply in jsonResponse and returns 1 for any reply that
 * parses as a JSON object. onPostExecute then reads cart_items and calls getCartCount on the
 * context when it is a BaseActivity or BaseFragmentActivity; any other context type gets nothing.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.content.Context;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.BaseActivity;
import com.quateza.onlineshop.smartmart.activities.BaseFragmentActivity;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCartItemsCount extends BaseAsyncTask {

	private Context context;
	private JSONObject jsonResponse;

	public GetCartItemsCount(Context context) {
		this.context = context;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		if (result == 1) {
			// optInt yields 0 when cart_items is missing or not numeric, so a reply such as {}
			// reports an empty cart.
			int cartCount = jsonResponse.optInt("cart_items");

			if (context instanceof BaseActivity) {
				((BaseActivity) context).getCartCount(cartCount);
			} else if (context instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) context).getCartCount(cartCount);
			}

		}
	}

	@Override
	protected HttpUriRequest createHttpRequest(String... params)
			throws UnsupportedEncodingException {

		// The URL is the first argument, and no body or parameters are added.
		return new HttpGet(params[0]);
	}

	@Override
	protected Integer processResponseString() throws JSONException {
		Integer status = null;

		jsonResponse = new JSONObject(stringResponse);

		Log.i("Count response", stringResponse);

		if (jsonResponse != null) {
			status = 1;
		}

		return status;
	}

	public void setJsonResponse(JSONObject jsonResponse) {
		this.jsonResponse = jsonResponse;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public JSONObject getJsonResponse() {
		return jsonResponse;
	}

	public Context getContext() {
		return context;
	}
}
