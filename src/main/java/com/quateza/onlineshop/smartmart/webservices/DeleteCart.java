/*
 * Removes a product from the cart. The constructor builds the form fields: product, quantity,
 * user, json format and authenticity token. createHttpRequest posts them to the given URL, and
 * parsing gives code 1 when the reply holds an "OK_CART" object.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCart extends BaseAsyncTask {

	/**
	 * Filled once in the constructor and sent as the request body; every value goes as text, so
	 * productId 42 becomes "42".
	 */
	private List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
	private JSONObject jsonResponse;

	public DeleteCart(Context context, int productId, int quantity, int userId,
			String authenticityToken) {
		super();

		nameValuePairList.add(new BasicNameValuePair("product_id", String
				.valueOf(productId)));
		nameValuePairList.add(new BasicNameValuePair("quantity", String
				.valueOf(quantity)));
		nameValuePairList.add(new BasicNameValuePair("user_id", String
				.valueOf(userId)));
		// Asks the server to answer in JSON, which processResponseString then parses.
		nameValuePairList.add(new BasicNameValuePair("format", "json"));
		nameValuePairList.add(new BasicNameValuePair("authenticity_token",
				authenticityToken));
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (result == 1) {
			
			
		}
	}
	
	@Override
	protected HttpUriRequest createHttpRequest(String... uri)
			throws UnsupportedEncodingException {
		HttpPost postRequest = new HttpPost(uri[0]);
		postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairList));
		return postRequest;
	}

	@Override
	protected Integer processResponseString() throws JSONException {
		Log.i("delete cart response", stringResponse);

		// optJSONObject returns null when "OK_CART" is missing or is not an object, and the next
		// line turns that into a null result.
		jsonResponse = (new JSONObject(stringResponse)).optJSONObject("OK_CART");

		return (jsonResponse != null) ? 1 : null;
	}
}
