/*
 * Posts form parameters to an add-to-wishlist endpoint and reports the outcome. On the background
 * thread, processResponseString looks for Ok_ADD_WISHLIST; when it is present, it records the
 * server's product id and returns 1, and any other body ends as 0 through doInBackground.
 * onPostExecute then shows a two-second confirmation or a failure alert. Whatever the result, it
 * passes the descriptor list to a product-list, promotions or search-results activity, or asks the
 * product-details activity to refresh its button.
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
import com.quateza.onlineshop.smartmart.activities.PromotionsListViewActivity;
import com.quateza.onlineshop.smartmart.activities.SearchResultsListViewActivity;
import com.quateza.onlineshop.smartmart.model.AddedToWishlistResultDescriptor;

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
 * A class responsible for performing AddToWishList request.
 */
public class AddWishlist extends BaseAsyncTask {

	private JSONObject jsonResponse;

	private Context context;

	/**
	 * Has one entry after a successful response and is empty otherwise; activities receive it even
	 * on failure, so they may get an empty list.
	 */
	private final List<AddedToWishlistResultDescriptor> resultDescriptorList = new ArrayList<AddedToWishlistResultDescriptor>(0);

	private ArrayList<NameValuePair> nameValuePairList;

	private ProgressDialog loadingDialog;

	private Dialog alertDialog;

	private AlertDialog.Builder builder;        

	private AlertDialog alert;
	
	public AddWishlist(Context context, ArrayList<NameValuePair> nameValuePairList) {
		this.context = context;

		this.nameValuePairList = nameValuePairList;

		loadingDialog = new ProgressDialog(this.context);
    }

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(null != loadingDialog) {
			loadingDialog.dismiss();
		}

		// 1 means only that the success key was present; 0 and -1 both take the failure alert.
		if(result==1){

			addConfirmationButton(true, null);

		} else {

			addConfirmationButton(false, null);
		}

		// This runs after either dialog, so the listed activities refresh on failure too, using
		// the empty list.
		if(context instanceof ProductsListViewActivity) {

			((ProductsListViewActivity)context).updateWishlistButtons(resultDescriptorList);	
		}else if(context instanceof PromotionsListViewActivity) {

			((PromotionsListViewActivity)context).updateWishlistButtons(resultDescriptorList);	
		} else if(context instanceof ProductDetailsActivity) {

			((ProductDetailsActivity)context).updateAddToWishListButton();
		}  else if(context instanceof SearchResultsListViewActivity) {

			((SearchResultsListViewActivity)context).updateWishlistButtons(resultDescriptorList);
		}

	}

	/**
	 * On success shows a confirmation dialog that dismisses itself after two
	 * seconds; otherwise shows a failure message.
	 */
	private void addConfirmationButton(boolean isSuccess, String details) {
		alertDialog = new Dialog(context);
		// Not cancelable, so on success only the timer or a code dismiss closes it.
		alertDialog.setCancelable(false);

		if(isSuccess) {

			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.add_wishlist);
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			alertDialog.show();

			// Created on the UI thread, so the delayed runnable runs on the main looper and may
			// touch the dialog.
			final Handler handler = new Handler();
			final Runnable runnable = new Runnable() {       
				@Override
				public void run() {
					if(alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			};

			// Cancels the pending auto-dismiss if the dialog closes before two seconds pass.
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {            
				@Override
				public void onDismiss(DialogInterface dialog) {
					handler.removeCallbacks(runnable);
				}
			});

			handler.postDelayed(runnable, 2000);

		} else {

			// Created once and reused across calls, so only its message changes.
			if(null == builder) {
				builder = new AlertDialog.Builder(context);
			}

			// Both callers pass null, so the fixed wishlist message is what appears.
			if(null != details && !details.isEmpty()) {
				builder.setMessage(details);
			} else {
				builder.setMessage("Failed to add to your wishlist!");
			}

			alert = builder.create();
			alert.show();

		}
	}
	
	@Override
	protected HttpUriRequest createHttpRequest(String... urls)
			throws UnsupportedEncodingException {
		HttpPost postRequest = new HttpPost(urls[0]);

		// Only urls[0] is used; the constructor's pairs form the URL-encoded POST body.
		postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairList));

		return postRequest;
	}

	@Override
	protected Integer processResponseString() throws JSONException {
		
		Log.i("add wishlist response", stringResponse);

		jsonResponse = new JSONObject(stringResponse);
	
		if(jsonResponse.has("Ok_ADD_WISHLIST")) {
			
			// optInt yields 0 when product_id is missing, and that 0 goes into the descriptor.
			int productId = jsonResponse.optInt("product_id");
			
			resultDescriptorList.add(new AddedToWishlistResultDescriptor(productId, true));

			return 1;
		} else{
			// doInBackground turns this null into 0.
			return null;
		}
	}
}
