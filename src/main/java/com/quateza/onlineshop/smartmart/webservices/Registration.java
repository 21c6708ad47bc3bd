/*
 * Registers the current user and reports the outcome in dialogs. createHttpRequest posts the
 * name-value pairs held by the OnlineShop singleton's user. processResponseString sorts the
 * response into 1 for OK_REGISTER, 2 for FAIL_REGISTER and -1 for neither, leaving the matching
 * object in jsonResponse. onPostExecute closes the progress dialog and then picks a message. On
 * success it logs in, shows a confirmation dialog and redirects home when the user presses OK. On
 * failure it shows the server's first error or a generic message.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.RegisterActivity;
import com.quateza.onlineshop.smartmart.model.OnlineShop;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends BaseAsyncTask {

	private ProgressDialog loadingDialog;
	private AlertDialog.Builder builder;
	private AlertDialog alert;
	/**
	 * Becomes true only when a positive user_id came back.
	 */
	private boolean registered;
	private JSONObject jsonResponse;
	private Context context;
	
	
	public Registration(Context context) {
		super();
		this.context = context;
		registered=false;
		loadingDialog = new ProgressDialog(this.context);
		loadingDialog.setMessage("Registering user, Please wait!");
		loadingDialog.show();
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (loadingDialog!=null) {
			loadingDialog.dismiss();
		}
		int id;
		if (result == 1) {
			id = jsonResponse.optInt("user_id");
			// A user_id of 0 or a missing one shows no dialog at all.
			if (id >0) {
				registered=true;
				((RegisterActivity)context).loginAfterSuccessfulReg();
				addConfirmationButton(true,null);
			}
			
		} else if(result ==2){
			registered=false;
			JSONObject errorObj = jsonResponse.optJSONObject("error");
			// Only the first field that names() returns, and that field's first message, are
			// shown. For example, {"email":["is taken"]} gives "email : is taken". It is also
			// stored on the singleton user.
			if (errorObj!=null && errorObj.names().length()>0) {
				 JSONArray errorArray =  errorObj.optJSONArray(errorObj.names().optString(0));
				 String errString = errorArray.optString(0);
				 OnlineShop.getInstance().getUser().setRegisterationErrorMsg(errorObj.names().optString(0)+" : "+errString);
				 addConfirmationButton(false,OnlineShop.getInstance().getUser().getRegisterationErrorMsg());
				 
			}
			
		}
		else {
			// This covers the -1 result, a response with neither key.
			registered=false;
			addConfirmationButton(false,null);
		}
	}


	/**
	 * The dialog cannot be cancelled and has only an OK button. Redirection happens only when that
	 * button is pressed on a success dialog.
	 */
	private void addConfirmationButton(final boolean success, String registeriationErrorMsg) {
		builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setNeutralButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						if (success) {
							((RegisterActivity)context).redirectToHome();
						}
					}
				});
		if (success) {
			builder.setMessage(
					"Congratulations!, You have registered successfully");

		} else {
			// An error message that is null or empty falls back to "Failed to register!".
			if (registeriationErrorMsg!=null && !registeriationErrorMsg.isEmpty()) {
				builder.setMessage(registeriationErrorMsg);
			}
			else
				builder.setMessage("Failed to register!");
			
		}
		if (context != null) {
			alert = builder.create();
			if (alert != null || builder != null)
				alert.show();
		}
	}

	
	@Override
	protected HttpUriRequest createHttpRequest(String... params) throws UnsupportedEncodingException {
		HttpPost postRequest = new HttpPost(params[0]);
		postRequest.setEntity(new UrlEncodedFormEntity(OnlineShop.getInstance().getUser().getNameValuePairs()));
		return postRequest;
	}

	@Override
	protected Integer processResponseString() throws JSONException {
		// The response is parsed a second time below, because jsonResponse has already been
		// narrowed to OK_REGISTER here.
		jsonResponse = new JSONObject(stringResponse);
		jsonResponse = jsonResponse.optJSONObject("OK_REGISTER");
		Log.i("Registration response", stringResponse);
		Integer responseCheck = jsonResponse != null ? 1 : null;
		if (responseCheck == null) {
			jsonResponse = new JSONObject(stringResponse);
			jsonResponse = jsonResponse.optJSONObject("FAIL_REGISTER");
			// A FAIL_REGISTER object gives 2, and a response with neither key gives -1.
			responseCheck = jsonResponse != null ? 2 : -1;
			
		}
		return responseCheck;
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


	public boolean isRegistered() {
		return registered;
	}


	public void setRegistered(boolean registered) {
		this.registered = registered;
	}
	
}
