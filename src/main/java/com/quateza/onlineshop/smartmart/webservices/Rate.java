/*
 * Posts a product rating and shows the value the server sends back. createHttpRequest sends the
 * given pairs as a form. processResponseString keeps the OK value as text. On success,
 * onPostExecute parses that text as a float and passes it to the hosting ProductDetailsActivity.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.content.Context;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.ProductDetailsActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class Rate extends BaseAsyncTask {
	
	private List<NameValuePair> auth;
	private String response;
	private Context context;

	public Rate(Context context, ArrayList<NameValuePair> params) {
		auth = params;
		this.context = context;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// The OK text has to parse as a float, for example "4.5" becomes 4.5f.
		if (result == 1) {
			((ProductDetailsActivity)context).setRating(Float.parseFloat(response));
		}
	}

	@Override
	protected HttpUriRequest createHttpRequest(String... params) throws UnsupportedEncodingException {
		HttpPost postRequest = new HttpPost(params[0]);
		postRequest.setEntity(new UrlEncodedFormEntity(auth));
		return postRequest;
	}

	@Override
	protected Integer processResponseString() throws JSONException {
		JSONObject jsonResponse = new JSONObject(stringResponse);
		response = jsonResponse.optString("OK");
		Log.i("Login response", stringResponse);
		// An absent or empty OK value gives null instead of 1.
		return response.isEmpty() ? null : 1;
	}

}
