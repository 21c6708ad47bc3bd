/*
 * Asks the server whether the store is closed, using a GET to the URL given as the first
 * parameter, and reports the answer to the cart screen. The constructor shows a progress dialog
 * and onPostExecute dismisses it. onPostExecute then casts the context to CartListViewActivity, so
 * the task must be created from that activity.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.CartListViewActivity;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This WebService Checks if the shop is closed.
 * @see CartListViewActivity
 *
 */
public class ShopClosed extends BaseAsyncTask
{
	private ProgressDialog loadingDialog;
	private Context context;
	private JSONObject jsonResponse;

	public ShopClosed(Context context)
	{
		super();
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage("Checking if store is open, Please wait!");
		loadingDialog.show();
		this.context = context;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		super.onPostExecute(result);
		if (loadingDialog != null)
			loadingDialog.dismiss();
		// 1 reports the shop as closed; null or any other value reports it as open.
		if (result == 1)
		{
			((CartListViewActivity) context).shopIsClosed(true);
		}
		else
		{
			((CartListViewActivity) context).shopIsClosed(false);
		}
	}

	@Override
	protected HttpUriRequest createHttpRequest(String... params) throws UnsupportedEncodingException
	{
		return new HttpGet(params[0]);
	}

	@Override
	protected Integer processResponseString() throws JSONException
	{
		Log.i("shop closed response", stringResponse);
		jsonResponse = new JSONObject(stringResponse);
		// optBoolean yields false when shop_closed is missing or isn't a boolean, so only an
		// explicit true returns 1.
		if (jsonResponse.optBoolean("shop_closed"))
		{
			return 1;
		}
		return null;
	}
}
