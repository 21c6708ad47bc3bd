/*
 * Cancels an order by sending the caller's form fields in a POST while a progress dialog shows.
 * The reply is read as either "CANCEL_OK" or "CANCEL_FAIL" text. onPostExecute then closes the
 * dialog and either refreshes the orders list of the calling OrdersListViewActivity or shows the
 * server's message in an alert with an OK button. The context must be that activity, because
 * success casts it.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.OrdersListViewActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrder extends BaseAsyncTask {

	private ProgressDialog loadingDialog;
	private AlertDialog alert;
	private AlertDialog.Builder builder;
	private ArrayList<NameValuePair> params;
	private Context context;
	/**
	 * Text from whichever of the two keys the reply carried; the failure alert shows it.
	 */
	private String responseString;

	public CancelOrder(Context context, ArrayList<NameValuePair> params) {
		super();
		this.context = context;
		this.params = params;

		// Shown at construction, so it is visible before the request starts; onPostExecute
		// dismisses it.
		loadingDialog = new ProgressDialog(this.context);
		loadingDialog.setMessage("Cancelling order, Please wait!");
		loadingDialog.show();
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		// Code 1 comes only from a non-empty "CANCEL_OK" value.
		if (result == 1) {
			((OrdersListViewActivity) context).updateOrdersList();
		} else {
			builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			// On failure this is the "CANCEL_FAIL" text, or empty if the reply had neither key.
			builder.setMessage(responseString);
			alert = builder.create();
			alert.show();
		} // end of if/else

	} // end of onPostExecute()

	@Override
	protected HttpUriRequest createHttpRequest(String... uri)
			throws UnsupportedEncodingException {
		HttpPost postRequest = new HttpPost(uri[0]);
		// The caller's pairs become the form body; for example, pairs a=1 and b=2 are sent as
		// a=1&b=2.
		postRequest.setEntity(new UrlEncodedFormEntity(params));
		return postRequest;
	}

	@Override
	protected Integer processResponseString() throws JSONException {
		Log.i("Cancel order response", stringResponse);

		int responseCode;

		// optString yields "" for a missing key, never null
		responseString = (new JSONObject(stringResponse)).optString("CANCEL_OK");
		// Example: {"CANCEL_OK":"done"} gives code 1, while {"CANCEL_FAIL":"too late"} gives code
		// 0 with "too late" as the alert message.
		if (!responseString.isEmpty()) {
			
			responseCode = 1;
		} else {
			responseString = (new JSONObject(stringResponse)).optString("CANCEL_FAIL");
			responseCode = 0;
		} // end of if/else

		return responseCode;
	}

	/**
	 * Exposes the inherited raw reply text.
	 */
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
