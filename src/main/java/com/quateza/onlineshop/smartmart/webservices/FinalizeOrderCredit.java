/*
 * Posts the given name/value pairs as a URL-encoded form to finalize an order. It maps the JSON
 * reply to 1 when the reply contains an OK_FINALIZE key and to null otherwise. onPostExecute only
 * defers to the base class, so nothing here touches the UI.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class FinalizeOrderCredit extends BaseAsyncTask {

	private Context context;
	private List<NameValuePair> auth;
	private JSONObject jsonResponse;

	public FinalizeOrderCredit(Context context, List<NameValuePair> auth) {
		this.auth = auth;
		this.context = context;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
	}

	@Override
	protected HttpUriRequest createHttpRequest(String... params)
			throws UnsupportedEncodingException {

		final HttpPost postRequest = new HttpPost(params[0]);
		postRequest.setEntity(new UrlEncodedFormEntity(this.auth));
		return postRequest;
	}

	@Override
	protected Integer processResponseString() throws JSONException {
		jsonResponse = new JSONObject(stringResponse);

		Log.i("Login response", stringResponse);
		if (jsonResponse != null) {
			// The presence of OK_FINALIZE alone decides the result and its value is ignored, so
			// {"OK_FINALIZE":false} still yields 1.
			if (jsonResponse.has("OK_FINALIZE")) {
				return 1;
			}
		}

		return null;
	}
}
