/*
 * Submits a password change as a URL-encoded POST and reports the outcome in a dialog. The
 * constructor shows a progress dialog. processResponseString treats any JSON object reply without
 * a Fail key as success (1) and returns null otherwise. onPostExecute dismisses the progress
 * dialog and calls showAlert. On success, tapping OK sends the ChangePasswordActivity context back
 * to the account screen, so the context must be that activity.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.ChangePasswordActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class EditUserPassword extends BaseAsyncTask {
	private ArrayList<NameValuePair> params;

	private Context context;

	private AlertDialog.Builder builder;

	private AlertDialog alert;
	private ProgressDialog loadingDialog;

	public EditUserPassword(Context context, ArrayList<NameValuePair> params) {
		this.context = context;
		this.params = params;
		loadingDialog = new ProgressDialog(this.context);
		loadingDialog.setMessage("Please wait while resetting password!");
		loadingDialog.show();
	}

	/**
	 * Builds a dialog that can't be cancelled and whose only button is OK. The redirect runs in
	 * the button's handler, so it happens only after the user has seen the message, and only on
	 * success.
	 */
	private void showAlert(final boolean success) {

		builder = new AlertDialog.Builder(context);

		builder.setCancelable(false);
		builder.setNeutralButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

						if (success) {
							((ChangePasswordActivity) context)
									.redirectToAccount();
						}
					}
				});

		if (success) {
			builder.setMessage("Successfully edited your Password!");
		} else {
			builder.setMessage("Failed to edit, please try again!");
		}

		if (context != null) {
			alert = builder.create();
			if (alert != null || builder != null) {
				alert.show();
			}
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		// a "Fail" response yields a null result
		if (result == null || result != 1) {
			showAlert(false);
		} else {
			showAlert(true);
		}
	}

	@Override
	protected HttpUriRequest createHttpRequest(String... params)
			throws UnsupportedEncodingException {
		final HttpPost postRequest = new HttpPost(params[0]);
		postRequest.setEntity(new UrlEncodedFormEntity(this.params));
		return postRequest;
	}

	@Override
	protected Integer processResponseString() throws JSONException {

		// The reply must parse as a JSON object; otherwise a JSONException propagates out of this
		// method.
		JSONObject jsonResponse = new JSONObject(stringResponse);

		Log.i("EditPassword response", stringResponse);

		// Only the presence of the key matters, not its value: {"Fail":""} returns null, while {}
		// or {"Ok":1} returns 1.
		if (jsonResponse.has("Fail")) {
			return null;
		}

		return 1;
	}

	public String getStringResponse() {
		return stringResponse;
	}

	public void setStringResponse(String stringResponse) {
		this.stringResponse = stringResponse;
	}

	public AlertDialog.Builder getBuilder() {
		return builder;
	}

	public void setBuilder(AlertDialog.Builder builder) {
		this.builder = builder;
	}

	public AlertDialog getAlert() {
		return alert;
	}

	public void setAlert(AlertDialog alert) {
		this.alert = alert;
	}

	public ProgressDialog getLoadingDialog() {
		return loadingDialog;
	}

	public void setLoadingDialog(ProgressDialog loadingDialog) {
		this.loadingDialog = loadingDialog;
	}
}
