/*
 * Asks the server to move every wishlist item into the cart, then reports which products failed.
 * createHttpRequest posts the given pairs as a form. processResponseString fills jsonResponse and
 * the list of failed products, and its result decides which dialog onPostExecute shows. After a
 * feedback dialog that closes itself after two seconds, onPostExecute hands the outcome, the
 * failures and the server's cart count to the hosting WishlistListViewActivity. Both callbacks
 * depend on the state that processResponseString leaves behind.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.activities.WishlistListViewActivity;
import com.quateza.onlineshop.smartmart.model.MoveToCartResultDescriptor;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class MoveAllToCart extends BaseAsyncTask {

	private Context context;
	private List<NameValuePair> nameValuePairList;
	private ProgressDialog loadingDialog;
	/**
	 * Stays 0 when no JSON response was parsed.
	 */
	int cartCount=0;
	private Dialog alertDialog;
	
	private JSONObject jsonResponse;
	/**
	 * Holds only the products the server marked FAIL. It starts empty, and an empty list after
	 * parsing means every product moved.
	 */
	private final List<MoveToCartResultDescriptor> resultDescriptorList=new ArrayList<MoveToCartResultDescriptor>(0);
	
	
	public MoveAllToCart(Context context,  ArrayList<NameValuePair> nameValuePairList) {
		super();
		this.context = context;
		this.nameValuePairList = nameValuePairList;
		loadingDialog = new ProgressDialog(this.context);
		loadingDialog.setMessage("Moving to cart, Please wait!");
		loadingDialog.show();
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// The cart count is read from cart_items whenever there is an answer.
			if (jsonResponse != null) {
				// optInt gives 0 when cart_items is absent.
				cartCount=jsonResponse.optInt("cart_items");
			}
			boolean success=false;
			if (result == 1) {
				success=true;
				updateView(success,null);
			} else {
				success=false;
				updateView(success,null);
			}
			((WishlistListViewActivity)context).proceedMoveToCart(success,resultDescriptorList,cartCount);
		} catch (Exception e) {
			// Any exception is only printed, including a ClassCastException when the context is
			// not a WishlistListViewActivity, and then the activity callback is skipped.
			e.printStackTrace();
		}
	}
	
	/**
	 * Both branches share the same auto-close logic and differ only in layout: add_cart on a
	 * transparent background for success, and alert_msg otherwise. The dialog cannot be cancelled,
	 * so only the timer or code can close it.
	 */
	private void updateView(boolean success, String details) {
		alertDialog = new Dialog(context);
		alertDialog.setCancelable(false);
		if (success) {
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.add_cart);
			alertDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			alertDialog.show();
			// The Handler is tied to the looper of the thread that runs updateView, which is where
			// the delayed dismiss will run.
			final Handler handler = new Handler();
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			};
			// If the dialog is closed some other way before the delay is up, the pending runnable
			// is removed so it does not fire later.
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							handler.removeCallbacks(runnable);
						}
					});
			// The dialog closes after 2000 ms.
			handler.postDelayed(runnable, 2000);
		} else {
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.alert_msg);
			alertDialog.show();
			final Handler handler = new Handler();
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			};
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							handler.removeCallbacks(runnable);
						}
					});
			handler.postDelayed(runnable, 2000);
		}

	}
	
	@Override
	protected HttpUriRequest createHttpRequest(String... params) throws UnsupportedEncodingException {
		HttpPost postRequest = new HttpPost(params[0]);
		postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairList));
		return postRequest;
	}

	@Override
	protected Integer processResponseString() throws JSONException {
		Log.i("move to cart response", stringResponse);
		jsonResponse = new JSONObject(stringResponse);
		if (jsonResponse.has("OK_MOVE_PRODUCTS")) {
			JSONObject jsonProducts = jsonResponse
					.optJSONObject("OK_MOVE_PRODUCTS");
			// Each key is a product id, and its value describes that product's move status.
			Iterator<?> iterator = jsonProducts.keys();
			String productIdKey;
			while (iterator.hasNext()) {
				productIdKey = (String) iterator.next();
				// Values that are not objects are skipped.
				if (jsonProducts.get(productIdKey) instanceof JSONObject) {
					JSONObject jsonProductStatus = jsonProducts
							.getJSONObject(productIdKey);
					// Only the status "FAIL" is recorded. Any other status counts as moved.
					if (jsonProductStatus.optString("status").equals("FAIL")) {
						// Keys have to be decimal integers, or parseInt throws
						// NumberFormatException.
						int productId = Integer.parseInt(productIdKey);
						String details = jsonProductStatus.optString("details");
						String requestedQty = jsonProductStatus
								.optString("requested_quantity");
						MoveToCartResultDescriptor resultDescriptor = new MoveToCartResultDescriptor(
								productId, false, details, requestedQty);
						resultDescriptorList.add(resultDescriptor);
					}
				}
			}
			// For example,
			// {"OK_MOVE_PRODUCTS":{"12":{"status":"OK"},"15":{"status":"FAIL","details":"..."}}}
			// records one descriptor for 15 and returns 0. If every status is OK, the method
			// returns 1.
			if (resultDescriptorList.isEmpty()) {
				return 1;
			}
		}

		// A response without OK_MOVE_PRODUCTS also ends up here, with no descriptors.
		return 0;
	}

}
