/*
 * Posts form parameters to an add-to-cart endpoint and reports the outcome on screen.
 * BaseAsyncTask runs createHttpRequest and processResponseString on the background thread.
 * processResponseString parses the JSON body into jsonResponse and records the product id the
 * server returned, and its return value becomes the result that onPostExecute receives on the UI
 * thread. onPostExecute then shows a two-second confirmation or out-of-stock dialog. On success it
 * also pushes the cart count and descriptors to whichever of six activity types the context is.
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
import com.quateza.onlineshop.smartmart.activities.FavouritesListActivity;
import com.quateza.onlineshop.smartmart.activities.ProductDetailsActivity;
import com.quateza.onlineshop.smartmart.activities.ProductsListViewActivity;
import com.quateza.onlineshop.smartmart.activities.PromotionsListViewActivity;
import com.quateza.onlineshop.smartmart.activities.SearchResultsListViewActivity;
import com.quateza.onlineshop.smartmart.activities.WishlistListViewActivity;
import com.quateza.onlineshop.smartmart.model.AddedToCartResultDescriptor;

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
 * A class responsible for performing AddToCart request.
 */
public class AddCart extends BaseAsyncTask {

	/**
	 * Gets at most one entry per run, added only when the response has OK_ADD_CART; on every other
	 * outcome it stays empty.
	 */
	private final List<AddedToCartResultDescriptor> resultDescriptorList = new ArrayList<AddedToCartResultDescriptor>(0);
	
	/**
	 * Set on the background thread by processResponseString and read in onPostExecute only when
	 * the result is 1, which guarantees it was assigned.
	 */
	private JSONObject jsonResponse;
	
	/**
	 * The caller's product id, used only to remove the matching row from the wishlist adapter; the
	 * cart descriptor uses the id from the server instead.
	 */
	private int productId; 

	/**
	 * The server's count from the cart_items key; optInt yields 0 when the key is absent.
	 */
	private int cartCount;
	
	/**
	 * Text of the FAIL_ADD_CART entry, exposed through getDescription; it stays null unless that
	 * key was present.
	 */
	private String description;
	
	private Context context;

	private ArrayList<NameValuePair> nameValuePairList;

	private ProgressDialog loadingDialog;

	private Dialog alertDialog;
	
	private AlertDialog.Builder builder;        
	
	private AlertDialog alert;
	
	public AddCart(Context context, ArrayList<NameValuePair> nameValuePairList,int productId){
		this.context = context;

		this.nameValuePairList = nameValuePairList;
		
		// Callers can reach or replace this dialog through the loading-dialog accessors, and
		// onPostExecute dismisses it whatever the result.
		loadingDialog = new ProgressDialog(this.context);

		this.productId = productId;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		try{
			
			if(null != loadingDialog) {
				loadingDialog.dismiss();
			}

			// The result is 1 only when OK_ADD_CART was found. A failure key, an unknown body, a
			// non-200 status or an empty entity give 0, an exception gives -1, and each of these
			// shows the out-of-stock layout.
			if(result==1){			

				cartCount = jsonResponse.optInt("cart_items");
				
				addConfirmationButton(true, null);

				// Only the first matching activity type is updated. The wishlist screen also gets
				// the raw JSON and drops the product from its list. Any other context sees only
				// the dialog.
				if(context instanceof WishlistListViewActivity) {

					((WishlistListViewActivity) context).updateCartView(jsonResponse);
					((WishlistListViewActivity) context).updateCartButtons(resultDescriptorList);
					((WishlistListViewActivity) context).getCartCount(cartCount);
					((WishlistListViewActivity) context).getAdapter().removeByProductId(productId);

				}else if(context instanceof ProductsListViewActivity) {

					((ProductsListViewActivity) context).updateCartButtons(resultDescriptorList);
					((ProductsListViewActivity) context).getCartCount(cartCount);

				} else if(context instanceof PromotionsListViewActivity) {

					((PromotionsListViewActivity) context).updateCartButtons(resultDescriptorList);
					((PromotionsListViewActivity) context).getCartCount(cartCount);

				}else if (context instanceof ProductDetailsActivity) {

					((ProductDetailsActivity) context).updateAddToCartButton();
					((ProductDetailsActivity) context).getCartCount(cartCount);	

				} else if (context instanceof FavouritesListActivity) {

					((FavouritesListActivity) context).updateCartButtons(resultDescriptorList);
					((FavouritesListActivity) context).getCartCount(cartCount);

				}else if (context instanceof SearchResultsListViewActivity) {

					((SearchResultsListViewActivity) context).updateCartButtons(resultDescriptorList);
					((SearchResultsListViewActivity) context).getCartCount(cartCount);

				}

			} else {

				addConfirmationButton(false, null);
			}
		} catch (Exception e) {
			// An exception from an activity callback is printed and swallowed, and the dialog
			// shown just before it stays up.
			e.printStackTrace();
		}

	}
	
	/**
	 * Shows a short-lived confirmation dialog that dismisses itself after two seconds.
	 */
	private void addConfirmationButton(boolean isSuccess, String details) {
		// A new Dialog replaces the field on each call; because it is not cancelable, the user
		// cannot close it with the back key, and the timer below closes it.
		alertDialog = new Dialog(context);
		alertDialog.setCancelable(false);
		
		if (isSuccess) {

			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.add_cart);
			// A transparent window background means only the layout's own content is drawn.
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			alertDialog.show();

			// The Handler is created on the UI thread, so it posts to the main looper and the
			// runnable may touch the dialog.
			final Handler handler = new Handler();
			final Runnable runnable = new Runnable() {       
				@Override
				public void run() {
					if(alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			};

			// If the dialog closes before two seconds pass, the pending runnable is removed so it
			// does not fire later.
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {            
				@Override
				public void onDismiss(DialogInterface dialog) {
					handler.removeCallbacks(runnable);
				}
			});

			handler.postDelayed(runnable, 2000);


		} else {
			// The failure path mirrors the success path with the out-of-stock layout; neither
			// branch reads the details argument.
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.out_of_stock);
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			alertDialog.show();

			final Handler handler = new Handler();
			final Runnable runnable = new Runnable() {       
				@Override
				public void run() {
					if(alertDialog.isShowing()) {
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
	protected HttpUriRequest createHttpRequest(String... urls)
			throws UnsupportedEncodingException {
		
		// Only the first URL is used; the constructor's pairs become a URL-encoded POST body, and
		// building it can throw UnsupportedEncodingException.
		HttpPost postRequest = new HttpPost(urls[0]);
		
		postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairList));
		
		return postRequest;
	}

	@Override
	protected Integer processResponseString() throws JSONException {
		
		Log.i("add cart response", stringResponse);

		// A body that is not a JSON object throws JSONException, which doInBackground turns into
		// result -1.
		jsonResponse = new JSONObject(stringResponse);
		
		if(jsonResponse.has("OK_ADD_CART")) {
			
			// optInt gives 0 when product_id is missing, and that 0 goes into the descriptor.
			int productId = jsonResponse.optInt("product_id");
			
			resultDescriptorList.add(new AddedToCartResultDescriptor(productId, true));

			return 1;
		}  else if(jsonResponse.has("FAIL_ADD_CART")) {
			
			description  = jsonResponse.optString("FAIL_ADD_CART");
			return 0;
		} else{
			return 0;
		}
	}

	public String getStringResponse() {
		return stringResponse;
	}

	public String getDescription() {
		return description;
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
