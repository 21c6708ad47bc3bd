/*
 * Removes a product from the wishlist by posting the caller's form fields and treating a reply
 * with an "OK_DELETE_WISHLIST" key as success. It reports the outcome for productId to the calling
 * WishlistListViewActivity, which the context must be, since it is cast there. A progress dialog
 * is shown only when isAddedToCart is false.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.WishlistListViewActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteWishlist extends BaseAsyncTask {

	private ProgressDialog loadingDialog;
	private Context context;
	private ArrayList<NameValuePair> nameValuePairList;
	private JSONObject jsonResponse;
	private int productId;
	/**
	 * When true, no progress dialog is made, so loadingDialog stays null and the null check in
	 * onPostExecute skips dismissing it.
	 */
	private boolean isAddedToCart;

	public DeleteWishlist(Context context,
			ArrayList<NameValuePair> nameValuePairList, int productId, boolean isAddedToCart) {
		super();
		this.isAddedToCart = isAddedToCart;

		if (!isAddedToCart) {
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setMessage("Removing from wishlist, Please wait!");
			loadingDialog.show();
		}
		this.context = context;
		this.nameValuePairList = nameValuePairList;
		this.productId = productId;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		// Either way the activity gets productId; only the flag tells it whether the server
		// confirmed the removal.
		if (result == 1) {
			((WishlistListViewActivity) context).removeWishlistItem(productId,
					true);
		} else {
			((WishlistListViewActivity) context).removeWishlistItem(productId,
					false);
		}
	}

	@Override
	protected HttpUriRequest createHttpRequest(String... uri)
			throws UnsupportedEncodingException {
		HttpPost postRequest = new HttpPost(uri[0]);
		postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairList));
		return postRequest;
	}

	@Override
	protected Integer processResponseString() throws JSONException {
		Log.i("delete wishlist response", stringResponse);

		jsonResponse = new JSONObject(stringResponse);
		// Only the key's presence decides; its value is not read.
		return jsonResponse.has("OK_DELETE_WISHLIST") ? 1 : null;
	}

}
