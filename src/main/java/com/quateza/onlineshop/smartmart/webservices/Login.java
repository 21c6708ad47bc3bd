/*
 * Logs a user in by posting the credentials as a URL-encoded form and, on success, stores the
 * session in the OnlineShop singleton. processResponseString keeps the OK_LOGIN object or, failing
 * that, the FAIL_LOGIN message. onPostExecute dismisses the progress dialog shown by the
 * constructor and, for code 1, fills in the user and the token. It then reports the outcome to a
 * LoginActivity or RegisterActivity context.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.LoginActivity;
import com.quateza.onlineshop.smartmart.activities.RegisterActivity;
import com.quateza.onlineshop.smartmart.model.OnlineShop;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseAsyncTask {

	private List<NameValuePair> auth;
	private JSONObject jsonResponse;
	private String errMsg;
	private Context context;
	private ProgressDialog loadingDialog;

	/**
	 * auth must list the email first and the password second, because onPostExecute reads them
	 * back by index.
	 */
	public Login(Context context, ArrayList<NameValuePair> auth) {
		this.auth = auth;
		this.context = context;
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage("Logging in, Please Wait!");
		loadingDialog.show();
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		int resultCode = result;

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (resultCode == 1) {
			int id = jsonResponse.optInt("user_id");
			String email = jsonResponse.optString("user_email");
			String fullname = jsonResponse.optString("user_name");
			String authenticityToken = jsonResponse
					.optString("authenticity_token");

			OnlineShop.getInstance().getUser().setId(id);
			OnlineShop.getInstance().getUser().setEmail(email);
			OnlineShop.getInstance().getUser().setDisplayName(fullname);
			OnlineShop.getInstance().setAuthenticityToken(authenticityToken);
			OnlineShop.getInstance().getUser().setLoggedIn(true);
			// This runs after the earlier setEmail, so it replaces the user_email from the reply
			// with the submitted email.
			OnlineShop.getInstance().getUser().setEmail(auth.get(0).getValue());
			OnlineShop.getInstance().getUser().setPassword(auth.get(1).getValue());

			if (context instanceof LoginActivity) {
				((LoginActivity) context).authorize(true, null);
			} else if (context instanceof RegisterActivity) {
				((RegisterActivity) context).authenticate(true);
			}
		} else {
			// errMsg holds the FAIL_LOGIN text and is passed only to LoginActivity;
			// RegisterActivity gets just the flag.
			if (context instanceof LoginActivity) {
				((LoginActivity) context).authorize(false, errMsg);
			} else if (context instanceof RegisterActivity) {
				((RegisterActivity) context).authenticate(false);
			}
		}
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
		Integer status = null;

		jsonResponse = new JSONObject(stringResponse).optJSONObject("OK_LOGIN");

		Log.i("Login response", stringResponse);

		if (jsonResponse != null) {
			status = 1;
		} else {
			// optString returns an empty string rather than null, so status becomes 2 whenever
			// OK_LOGIN is absent, with errMsg empty if FAIL_LOGIN is also missing.
			errMsg = new JSONObject(stringResponse).optString("FAIL_LOGIN");

			if (errMsg != null) {
				status = 2;
			}

		}

		return status;
	}

	public ProgressDialog getLoadingDialog() {
		return loadingDialog;
	}

	public Context getContext() {
		return context;
	}
}
