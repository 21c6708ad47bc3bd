/*
 * Places an order by posting the checkout fields form-encoded while a non-cancellable progress
 * dialog shows. The JSON reply is classed as success, reported failure or neither. On success
 * onPostExecute builds a CheckoutResult from the reply and passes it to the calling
 * CheckoutPaymentActivity; otherwise it shows an error alert. The context is cast to
 * CheckoutPaymentActivity on success and to BaseActivity when the server reports a failure, so it
 * must be an activity of the needed type. The parsed reply is kept in a field between parsing and
 * onPostExecute.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.BaseActivity;
import com.quateza.onlineshop.smartmart.activities.CheckoutPaymentActivity;
import com.quateza.onlineshop.smartmart.model.CheckoutDescriptor;
import com.quateza.onlineshop.smartmart.model.CheckoutResult;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Checkout extends BaseAsyncTask {

	/**
	 * The whole parsed reply, read again in onPostExecute to fill the CheckoutResult.
	 */
	private JSONObject jsonResponse;

	private ProgressDialog loadingDialog;

	private AlertDialog alert;
	private AlertDialog.Builder builder;

	private List<BasicNameValuePair> params;

	private Context context;

	/**
	 * Default alert text; the server's "error" value replaces it when a failure reply carries one.
	 */
	private String errorMessage = "Couldn't place your order successfully, Please try again later!";

	/**
	 * Passed through unchanged into the CheckoutResult.
	 */
	private CheckoutDescriptor checkoutDescriptor;

	public Checkout(Context context, CheckoutDescriptor checkoutDescriptor,
			List<BasicNameValuePair> params) {
		super();
		this.context = context;
		this.params = params;
		this.checkoutDescriptor = checkoutDescriptor;

		loadingDialog = new ProgressDialog(this.context);
		// Non-cancellable, so the user cannot dismiss it while the order is being placed.
		loadingDialog.setCancelable(false);
		loadingDialog.setMessage("Checking out, Please wait!");
		loadingDialog.show();
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (result == 1) {
			CheckoutResult checkoutResult = new CheckoutResult();
			// Missing keys fall back to defaults: "-1" for both ids, "" for the order number and
			// -1 for the amount.
			checkoutResult.setOrderId(jsonResponse.optString("order_id", "-1"));
			checkoutResult.setTempOrderId(jsonResponse.optString(
					"temp_order_id", "-1"));
			// True on this path, since code 1 needs a non-empty "OK_CHECKOUT".
			checkoutResult.setSuccess(jsonResponse.has("OK_CHECKOUT"));
			checkoutResult.setOrderNo(jsonResponse.optString("order_no", ""));
			// The double becomes a Float by way of its decimal text; for example, 12.5 becomes
			// "12.5" and then 12.5f, and a missing amount gives -1.0f.
			checkoutResult.setAmount(Float
					.valueOf(""
							+ jsonResponse.optDouble("amount", -1)));
			checkoutResult.setCheckoutDescriptor(checkoutDescriptor);
			
			((CheckoutPaymentActivity) context)
					.proceedCheckout(checkoutResult);
		} else {
			builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			// Both code 0 and code -1 end here, so a reply with neither key shows the default
			// message.
			builder.setMessage(errorMessage);
			alert = builder.create();
			alert.show();
		} // end of if/else

	} // end of onPostExecute()

	@Override
	protected HttpUriRequest createHttpRequest(String... uri)
			throws UnsupportedEncodingException {
		HttpPost postRequest = new HttpPost(uri[0]);
		postRequest.setEntity(new UrlEncodedFormEntity(params));
		return postRequest;
	}

	@Override
	protected Integer processResponseString() throws JSONException {
		jsonResponse = new JSONObject(stringResponse);

		Log.i("checkout response", stringResponse);

		int responseCode;
		// Example: {"FAIL_CHECKOUT":"x","error":"Out of stock"} gives code 0, sets errorMessage to
		// "Out of stock" and passes it to the activity, while {} gives -1.
		if (jsonResponse.optString("OK_CHECKOUT").isEmpty() == false) {
			responseCode = 1;
		} else if (jsonResponse.optString("FAIL_CHECKOUT").isEmpty() == false) {
			responseCode = 0;
			if (jsonResponse.optString("error").isEmpty() == false)
				errorMessage = jsonResponse.optString("error");
			((BaseActivity) context).setErrorMessage(errorMessage);
		} else {
			responseCode = -1;
		}

		return responseCode;
	}

	public ProgressDialog getLoadingDialog() {
		return loadingDialog;
	}

	public void setLoadingDialog(ProgressDialog loadingDialog) {
		this.loadingDialog = loadingDialog;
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

}
