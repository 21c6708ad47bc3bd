/*
 * Posts form parameters to an add-to-favourites endpoint and reports the outcome. On the
 * background thread, processResponseString checks the JSON body for Ok_ADD_FAVOURITES_LIST and
 * records a descriptor built from the constructor's product id. On the UI thread, onPostExecute
 * dismisses the progress dialog and lets a product-details, product-list or search-results
 * activity refresh its favourites buttons. It then shows either a self-closing confirmation or an
 * alert with a failure message.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.activities.ProductDetailsActivity;
import com.quateza.onlineshop.smartmart.activities.ProductsListViewActivity;
import com.quateza.onlineshop.smartmart.activities.SearchResultsListViewActivity;
import com.quateza.onlineshop.smartmart.model.AddedToFavoritesListResultDescriptor;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class responsible for performing AddToFavouritesList request.
 */
public class AddFavouritesList extends BaseAsyncTask{

	private Context context;

	/**
	 * The only source of the descriptor's id, since the response is never read for one.
	 */
	private int productId;
	
	/**
	 * Gets one entry when the success key is found and stays empty otherwise.
	 */
	private final List<AddedToFavoritesListResultDescriptor> resultDescriptorList = new ArrayList<AddedToFavoritesListResultDescriptor>(0);
	
	private JSONObject jsonResponse;

	private ArrayList<NameValuePair> nameValuePairList;

	private ProgressDialog loadingDialog;

	private Dialog alertDialog;

	private AlertDialog.Builder builder;        

	private AlertDialog alert;
	
	public AddFavouritesList(Context context, ArrayList<NameValuePair> nameValuePairList,int productId) {
		this.context = context;
		
		this.nameValuePairList = nameValuePairList;
		
		this.productId = productId;
		
		loadingDialog = new ProgressDialog(this.context);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		if(null != loadingDialog) {
			loadingDialog.dismiss();
		}
		
		// Activities are updated only on success; on any other result they keep their current
		// buttons and only the alert appears.
		if(result==1){			
			if(context instanceof ProductDetailsActivity) {
				((ProductDetailsActivity)context).updateAddToFavoritesListButton();	
			} else if(context instanceof ProductsListViewActivity) {
				((ProductsListViewActivity)context).updateFavoritesListButtons(resultDescriptorList);	
			} else if(context instanceof SearchResultsListViewActivity) {
				((SearchResultsListViewActivity)context).updateFavoritesListButtons(resultDescriptorList);	
			}
			
			addConfirmationButton(true, null);

		} else {

			addConfirmationButton(false, null);

		}
	}

	/**
	 * On success shows a confirmation dialog that dismisses itself after two
	 * seconds; otherwise shows a failure message.
	 */
	private void addConfirmationButton(boolean isSuccess, String details) {
		// Not cancelable, so the back key does not close it; the success branch relies on the
		// two-second timer instead.
		alertDialog = new Dialog(context);
		alertDialog.setCancelable(false);
		
		if(isSuccess) {

			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.add_favouriteslist);
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			alertDialog.show();

			// Created on the UI thread, this Handler posts the dismiss runnable to the main
			// looper.
			final Handler handler = new Handler();
			final Runnable runnable = new Runnable() {      
				@Override
				public void run() {
					if(alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			};

			// Removes the pending runnable when the dialog closes first, so it does not run later.
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {            
				@Override
				public void onDismiss(DialogInterface dialog) {
					handler.removeCallbacks(runnable);
				}
			});

			handler.postDelayed(runnable, 2000);

		} else {

			// The builder is made once and kept, so later failures reuse it and only replace its
			// message.
			if(null == builder) {
				builder = new AlertDialog.Builder(context);
			}

			// Both callers pass null, so the fixed default text is what appears.
			if(null != details && !details.isEmpty()) {
				builder.setMessage(details);
			} else {
				builder.setMessage("Failed to add to your Favourites List!");
			}

			// Each failure builds and shows a new AlertDialog from the shared builder.
			alert = builder.create();
			alert.show();

		}
	}

	@Override
	protected HttpUriRequest createHttpRequest(String... urls)
			throws UnsupportedEncodingException {
		// Only the first URL is used; the constructor's pairs are sent as a URL-encoded POST body.
		HttpPost postRequest = new HttpPost(urls[0]);

		postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairList));
		
		return postRequest;
	}

	@Override
	protected Integer processResponseString() throws JSONException {
		
		Log.i("add favourites response", stringResponse);
		
		jsonResponse = new JSONObject(stringResponse);
		
		// The key is matched exactly, including its mixed case.
		if(jsonResponse.has("Ok_ADD_FAVOURITES_LIST")) {
			resultDescriptorList.add(new AddedToFavoritesListResultDescriptor(productId, true));
			return 1;
		}  else {
			// doInBackground turns this null into 0, so onPostExecute never receives null.
			return null;
		}
	}
	
}
