/*
 * Posts the account-edit form and tells the user how it went. The constructor shows a progress
 * dialog at once. createHttpRequest sends the stored name/value pairs as a URL-encoded POST to the
 * first string argument, and processResponseString turns the JSON reply into a status code.
 * onPostExecute dismisses the progress dialog and calls showAlert, reporting success only for code
 * 1. The context is cast to EditAccountActivity, so it must be one.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.EditAccountActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAccount extends BaseAsyncTask {

	private ArrayList<NameValuePair> params;

	private Context context;

	private String responseString;

	private AlertDialog.Builder builder;

	private AlertDialog alert;
	private ProgressDialog loadingDialog;

	/**
	 * The progress dialog is shown here, so the task should be created on the UI thread just
	 * before it runs; only onPostExecute dismisses it.
	 */
	public EditAccount(Context context, ArrayList<NameValuePair> params) {
		this.context = context;
		this.params = params;
		loadingDialog = new ProgressDialog(this.context);
		loadingDialog.setMessage("Updating Account, Please wait!");
		loadingDialog.show();
	}

	/**
	 * On success the activity's user info is changed while the dialog is being built, before the
	 * user taps OK; the tap then cancels the dialog and redirects to the account screen. The
	 * dialog can't be cancelled, so OK is the only way out. details replaces the generic failure
	 * text only when non-empty, and onPostExecute always passes null.
	 */
	private void showAlert(final boolean success, String details) {
		builder = new AlertDialog.Builder(context);

		builder.setCancelable(false);
		builder.setNeutralButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();

						if (success) {
							((EditAccountActivity) context)
									.redirectToAccount();
						}

					}
				});

		if (success) {
			builder.setMessage("Your info has been updated!");
			((EditAccountActivity) context).changeCurrentUserInfo();
		} else {
			if (details != null && !details.isEmpty()) {
				builder.setMessage(details);
			} else {
				builder.setMessage("Failed to update, please try again!");
			}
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

		int resultCode = result;

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (resultCode == 1)

		{
			showAlert(true, null);
		}

		else {
			showAlert(false, null);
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
		Integer status = null;

		// optString returns an empty string for a missing key, so a reply without
		// OK_USER_EDIT_ACCOUNT falls through to the failure branch.
		responseString = new JSONObject(stringResponse)
				.optString("OK_USER_EDIT_ACCOUNT");

		Log.i("EditAccount response", stringResponse);

		if (!responseString.isEmpty()) {
			status = 1;
		} else {
			// optString never returns null, so this branch sets status 2 whenever the success key
			// is missing or empty, for example for {} as well as for
			// {"FAIL_USER_EDIT_ACCOUNT":"x"}.
			responseString = new JSONObject(stringResponse)
					.optString("FAIL_USER_EDIT_ACCOUNT");

			if (responseString != null) {
				status = 2;
			} else {
				status = -1;
			}
		}

		return status;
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
