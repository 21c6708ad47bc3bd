/*
 * Removes a product from the favourites list. It shows a progress dialog, posts the caller's form
 * fields, and treats any reply with an "OK_DELETE_FAVOURITES_LIST" key as success. It then tells
 * the calling FavouritesListActivity whether the item for productId was removed. The context must
 * be that activity, because onPostExecute casts it.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.FavouritesListActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteFavouritesList extends BaseAsyncTask {

	private ProgressDialog loadingDialog;
	private JSONObject jsonResponse;
	private Context context;
	/**
	 * Not sent with the request; only handed back to the activity so it knows which list item the
	 * outcome is for.
	 */
	private int productId;
	private ArrayList<NameValuePair> nameValuePairList;

	public DeleteFavouritesList(Context context,
			ArrayList<NameValuePair> nameValuePairList, int productId) {
		super();
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage("Removing from Favourites List, Please wait!");
		loadingDialog.show();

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

		// Both branches run the same callback; only the success flag differs.
		if (result == 1) {
			((FavouritesListActivity) context).removeFavouritesListItem(
					productId, true);
		} else {
			((FavouritesListActivity) context).removeFavouritesListItem(
					productId, false);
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
		Log.i("delete fav response", stringResponse);

		jsonResponse = new JSONObject(stringResponse);
		// Only the key's presence counts, so {"OK_DELETE_FAVOURITES_LIST":""} is still a success.
		return (jsonResponse.has("OK_DELETE_FAVOURITES_LIST")) ? 1 : null;
	}

}
