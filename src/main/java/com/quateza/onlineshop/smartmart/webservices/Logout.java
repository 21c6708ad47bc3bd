/*
 * Sends a logout request and ends the local session once the request finishes. The constructor
 * shows a progress dialog straight away. createHttpRequest posts the credential pairs it was given
 * as a URL-encoded form to the URL in params[0]. processResponseString reads the inherited
 * stringResponse into the OK value. onPostExecute closes the dialog and then invalidates the
 * session through the adapter.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.app.ProgressDialog;
import android.util.Log;

import com.quateza.onlineshop.smartmart.controllers.LogoutAdapter;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class Logout extends BaseAsyncTask {
	
	private ProgressDialog loadingDialog;
	private LogoutAdapter logoutAdapter;
	private List<NameValuePair> nameValuePairList;
	private String response;
	
	
	/**
	 * The dialog is shown during construction, so it is already visible before the task runs, and
	 * the adapter's context has to be able to host a dialog.
	 */
	public Logout(List<NameValuePair> auth, LogoutAdapter logoutAdapter) {
		nameValuePairList = auth;
		this.logoutAdapter = logoutAdapter;
		loadingDialog = new ProgressDialog(this.logoutAdapter.getContext());
		loadingDialog.setMessage("Logging out, Please Wait!");
		loadingDialog.show();
	}


	@Override
	protected HttpUriRequest createHttpRequest(String... params) throws UnsupportedEncodingException {
		HttpPost postRequest = new HttpPost(params[0]);
		postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairList));
		return postRequest;
	}


	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Any failure while dismissing is swallowed, so a dialog that is already gone cannot stop
		// the session from being invalidated.
		if (loadingDialog!=null) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
			}
		}
		// This runs whatever the result is, so the session is dropped even if the server did not
		// confirm the logout.
		logoutAdapter.invalidateSession();
	}


	@Override
	protected Integer processResponseString() throws JSONException {
		Log.i("Log out response", stringResponse);
		JSONObject jsonResponse = new JSONObject(stringResponse);
		response = jsonResponse.optString("OK");
		return response!=null?1:null;
	}


	public ProgressDialog getLoadingDialog() {
		return loadingDialog;
	}
	

}
