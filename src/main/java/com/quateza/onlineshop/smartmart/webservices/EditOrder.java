/*
 * Sends an order edit as a URL-encoded POST and, on success, opens the cart screen with the
 * delivery time the server returned. processResponseString parses the reply into deliveryTime,
 * responeString and a status code. onPostExecute dismisses the progress dialog started in the
 * constructor. It then either starts CartListViewActivity (code 1) or shows a non-cancelable
 * dialog with responeString as its message.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.CartListViewActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class EditOrder extends BaseAsyncTask {

	private List<NameValuePair> params;
	private Context context;
	private String responeString;
	private String deliveryTime;
	private JSONObject jsonResponse;
	private AlertDialog.Builder builder;
	private AlertDialog alert;
	private ProgressDialog loadingDialog;

	public EditOrder(Context context, ArrayList<NameValuePair> params) {
		this.context = context;
		this.params = params;
		// This builder is replaced by a fresh one in the failure path of onPostExecute.
		this.builder = new AlertDialog.Builder(context);
		loadingDialog = new ProgressDialog(this.context);
		loadingDialog.setMessage("Editing order, Please wait!");
		loadingDialog.show();
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		int resultCode = result;

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		// Code 1 is set only when EDIT_OK is non-empty, which is also the only case in which
		// deliveryTime is read.
		if (resultCode == 1) {
			Intent intent = new Intent(context, CartListViewActivity.class);
			// deliveryTime is whatever optString returned, so a missing delivery_time key is
			// passed on as an empty string.
			intent.putExtra("deliveryTime", deliveryTime);
			context.startActivity(intent);
		} else {
			builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			builder.setNeutralButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			// On failure this holds the FAIL_USER_EDIT_ACCOUNT value, or an empty string if that
			// key is missing, in which case the dialog shows no text.
			builder.setMessage(responeString);
			alert = builder.create();
			alert.show();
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

		Log.i("Edit order response", stringResponse);
		jsonResponse = new JSONObject(stringResponse);
		responeString = jsonResponse.optString("EDIT_OK");

		// For example {"EDIT_OK":"done","delivery_time":"x"} gives status 1 and deliveryTime "x";
		// a missing or empty EDIT_OK goes to the else branch.
		if (!responeString.isEmpty()) {
			deliveryTime = jsonResponse.optString("delivery_time");
			status = 1;
		} else {
			// optString never returns null, so status is 2 for every reply without a non-empty
			// EDIT_OK; responeString is reused as the failure message.
			responeString = new JSONObject(stringResponse)
					.optString("FAIL_USER_EDIT_ACCOUNT");

			if (responeString != null) {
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
