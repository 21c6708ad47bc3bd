/*
 * Sends a password-reset request as a form POST and tells the user the outcome in a modal dialog.
 * The constructor shows a progress dialog straight away, so it needs a context that can host
 * dialogs. createHttpRequest posts the stored name-value pairs to the URL given as the first
 * parameter. processResponseString inspects the JSON reply held in the inherited stringResponse,
 * and onPostExecute dismisses the progress dialog and calls showAlert with the outcome.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.ForgotPasswordActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassword extends BaseAsyncTask
{

	private ProgressDialog loadingDialog;
	private Context context;
	private AlertDialog.Builder builder;
	private AlertDialog alert;

	/**
	 * Form fields sent as the POST body. The varargs parameter of createHttpRequest shadows this
	 * field, which is why that method writes this.params.
	 */
	private ArrayList<NameValuePair> params;

	public ResetPassword(Context context, ArrayList<NameValuePair> params)
	{
		this.context = context;
		this.params = params;

		// Shown before the request starts so the user sees progress until onPostExecute dismisses
		// it.
		loadingDialog = new ProgressDialog(this.context);
		loadingDialog.setMessage("Please wait");
		loadingDialog.show();
	}

	/**
	 * On success the OK button sends a ForgotPasswordActivity back to the account screen, so
	 * context must be that activity then.
	 */
	private void showAlert(final boolean success)
	{
		builder = new AlertDialog.Builder(context);
		// The dialog can't be cancelled, so the only way out is the OK button, and on success that
		// button runs the redirect.
		builder.setCancelable(false);
		/*
		 * we want to show only an OK button
		 */
		builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int id)
			{

				dialog.cancel();
				if (success)
				{
					((ForgotPasswordActivity) context).redirectToAccount();
				}
			}
		});
		if (success)
		{
			builder.setMessage("Check your email to reset your password");
		}
		else
		{
			builder.setMessage("Failed to reset password, please try again!");
		}

		if (context != null)
		{
			alert = builder.create();
			if (alert != null || builder != null)
			{
				alert.show();
			}

		}
	}

	@Override
	protected HttpUriRequest createHttpRequest(String... params) throws UnsupportedEncodingException
	{
		// params[0] is the endpoint URL; the form body comes from the pairs kept by the
		// constructor.
		HttpPost post = new HttpPost(params[0]);
		post.setEntity(new UrlEncodedFormEntity(this.params));
		return post;
	}

	@Override
	protected void onPostExecute(Integer result)
	{

		super.onPostExecute(result);

		if (loadingDialog != null)
			loadingDialog.dismiss();

		// 1 is the success code from processResponseString; null or any other value shows the
		// failure message.
		if (result == 1)
			/*
			 * Success
			 */
			showAlert(true);
		else
			showAlert(false);

	}

	@Override
	protected Integer processResponseString() throws JSONException
	{
		// The whole reply is parsed first, so a non-JSON body throws JSONException before the key
		// check.
		JSONObject object = new JSONObject(this.stringResponse);
		Log.i("EditPassword response",this.stringResponse);
		// Success means the failure key is absent: a reply of {} or {"OK":...} returns 1, while
		// {"FAIL_RESET_PASSWORD":...} returns null.
		if(!object.has("FAIL_RESET_PASSWORD"))
		{
			return 1;
		}
		return null;
	}

	/**
	 * These accessors expose the inherited raw reply and the dialogs so other code can read or
	 * replace them.
	 */
	public String getStringResponse()
	{
		return stringResponse;
	}

	public void setStringResponse(String stringResponse)
	{
		this.stringResponse = stringResponse;
	}

	public AlertDialog.Builder getBuilder()
	{
		return builder;
	}

	public void setBuilder(AlertDialog.Builder builder)
	{
		this.builder = builder;
	}

	public AlertDialog getAlert()
	{
		return alert;
	}

	public void setAlert(AlertDialog alert)
	{
		this.alert = alert;
	}

	public ProgressDialog getLoadingDialog()
	{
		return loadingDialog;
	}

	public void setLoadingDialog(ProgressDialog loadingDialog)
	{
		this.loadingDialog = loadingDialog;
	}

}
