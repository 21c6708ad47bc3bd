package com.quateza.onlineshop.smartmart.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.controllers.WishlistAdapter;
import com.quateza.onlineshop.smartmart.globals.MyProperties;
import com.quateza.onlineshop.smartmart.model.AddedToCartResultDescriptor;
import com.quateza.onlineshop.smartmart.model.MoveToCartResultDescriptor;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.model.Product;
import com.quateza.onlineshop.smartmart.model.Wishlist;
import com.quateza.onlineshop.smartmart.utils.TitleUtils;
import com.quateza.onlineshop.smartmart.view.SwipeDismissListViewTouchListener;
import com.quateza.onlineshop.smartmart.view.TitleView;
import com.quateza.onlineshop.smartmart.webservices.MoveAllToCart;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Shows the logged-in user's wishlist. The data arrives asynchronously: WebServiceManager calls
 * back into loadPage, proceedMoveToCart, removeWishlistItem, updateCartButtons and updateCartView.
 */
public class WishlistListViewActivity extends BaseActivity {

	// Layout objects
	private WishlistAdapter adapter;
	private String titleStr = "My Shopping List";
	private TitleView title;
	private LinearLayout progressLayout;
	private ImageButton moveAllToCart;
	
	// Connection
	private MoveAllToCart moveAllToCartWebservice;
	private ListView list;
	private ArrayList<NameValuePair> nameValuePairList;
	private WebServiceManager webServiceManager;

	/**
	 * Create view layout and sets up all widgets and links.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wishlist_view);
		
		cartMenuItemUpdate(MyProperties.getInstance().getCartItemsCount());
		
	    title = (TitleView) findViewById(R.id.title_contactUs);
	    String fontPath = "fonts/FiraSans-Light.otf";
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
        title.setTitleTextViewText(Html.fromHtml(TitleUtils.getFormattedTitle(titleStr)), TextView.BufferType.SPANNABLE);
		title.setTypeface(tf);
		
		moveAllToCart = (ImageButton) findViewById(R.id.move_all);
		
		 // Set screen name on the tracker.
	    mTracker.setScreenName("Shopping list Screen");

	    // Send a screen view.
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// The loading layout stays visible until loadPage hides it after the sync returns.
		showLoadingViewPage(true);
		//Getting user ID
		if (OnlineShop.getInstance().getUser().isLoggedIn()) {
			if (webServiceManager == null) {
				webServiceManager = new WebServiceManager();
			}
			// onResume also starts a sync, so each result rebuilds the list through loadPage.
			webServiceManager.executeSyncWishlist(this);
		} else {
			// Guests are sent to the login screen with no transition animation. finish() takes
			// this screen off the back stack.
			Intent intent = new Intent(WishlistListViewActivity.this,
					LoginActivity.class);
			startActivity(intent);
			this.overridePendingTransition(0, 0);
			finish();
		}
		
		// Move all items to cart button action
		moveAllToCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webServiceManager == null) {
					webServiceManager = new WebServiceManager();
				}
				webServiceManager.executeMoveAllToCart(WishlistListViewActivity.this);
			}
		});
	}
	
	/**
	 * Loads the page listing all wishlist items.
	 * This function gets called by the webservice after being called by the activity after the activity gets post created.
	 * @param wishlist : custom object represents a wishlist.
	 */
	public void loadPage(Wishlist wishlist) {
		// This can run many times (first sync, every resume, after every delete). Each run
		// replaces the adapter and the swipe listener.
		list = (ListView) findViewById(R.id.wishlist_list);
		adapter = new WishlistAdapter(this, wishlist);
		list.setAdapter(adapter);
		list.setEmptyView(findViewById(R.id.emptyElement));
		
		adapter.notifyDataSetChanged();

		// The button shows only with items. An empty list instead shows the emptyElement view
		// through setEmptyView.
		moveAllToCart.setVisibility(wishlist.isEmpty() ? View.INVISIBLE : View.VISIBLE);

		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
				list, new SwipeDismissListViewTouchListener.DismissCallbacks() {

					public boolean canDismiss(int position) {
						return true;
					}

					public void onDismiss(ListView listView,
							int[] reverseSortedPositions) {
						// Only the first entry is used. With a single swiped row, that entry is
						// the row's position.
						final int position = reverseSortedPositions[0];
						int userid = OnlineShop.getInstance().getUser()
								.getId();
						if (webServiceManager == null) {
							webServiceManager = new WebServiceManager();
						}
						// The last argument is false for a swipe delete. updateCartView passes
						// true after an add-to-cart, which keeps the two callers apart.
						webServiceManager.executeDeleteWishlist(
								WishlistListViewActivity.this,
								((Product) adapter.getItem(position))
										.getId(), userid,
								OnlineShop.getInstance()
										.getAuthenticityToken(), false);
					}
				});
		list.setOnTouchListener(touchListener);
		list.setOnScrollListener(touchListener.makeScrollListener());

		showLoadingViewPage(false);
	}
	
	/**
	 * This gets called from the move all webservice while having an array list of items which are added with their status starting with 0 ,1 or 2
	 * It gets the state of success and the array list of items
	 * @param success : boolean to express the state of whether if the request has been sent successfully or not
	 * @param resultDescriptorList : array of objects which has the cart result items that will shows if execute is success will be created.
	 * @param cartCount : integer represents number of items in cart.
	 */
	public void proceedMoveToCart(boolean success,
			List<MoveToCartResultDescriptor> resultDescriptorList, int cartCount) {

		// When no product was moved for lack of an answer, the list and the cart count stay as
		// they were.
		if (success || !resultDescriptorList.isEmpty()) {
			if (resultDescriptorList.isEmpty()) {
				moveAllToCart.setVisibility(View.INVISIBLE);
			}

			adapter.removeAddedItemsFromWishlistAndShowErrors(resultDescriptorList);
			getCartCount(cartCount);

		}
	}
	
	/**
	 * Gets the cart counter value from the webservice level.
	 * @param cartCount : the cart counter
	 */
	@Override
	public void getCartCount(int cartCount){
		// The count is stored globally before the menu badge is updated, so other screens read the
		// same value.
		MyProperties.getInstance().setCartItemsCount(cartCount);
		cartMenuItemUpdate(cartCount);
	}
	
	/**
	 * On add to cart button click, add this item to cart and refresh the item list to hide the button.
	 * This gets called from wishlist add to cart webservice to handle the item after being added.
	 * @param resultDescriptorListCart : returns a list of added to cart array
	 */
	public void updateCartButtons(List<AddedToCartResultDescriptor> resultDescriptorListCart) {
		adapter.setAddedToCartResultDescriptorList(resultDescriptorListCart);
		adapter.setIsUiEnabled(true);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows or hides the progress bar layout while running the webservice in the background 
	 * @param show : boolean represents switch on or off loading layout
	 */
	private void showLoadingViewPage(boolean show) {
		progressLayout = (LinearLayout) findViewById(R.id.progressLevel);
		progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Callback after a delete request. On success the row is removed locally. On failure a dialog
	 * is shown. In both cases a fresh sync follows, so the list ends up matching the server.
	 */
	public void removeWishlistItem(int productId, boolean result) {
		if (result) {
			adapter.removeByProductId(productId);
			adapter.notifyDataSetChanged();
			if (adapter.isEmpty()) {
				moveAllToCart.setVisibility(View.INVISIBLE);
			}

		} else {
			removeConfirmationMessage();
		}
		if (webServiceManager == null) {
			webServiceManager = new WebServiceManager();
		}
		webServiceManager.executeSyncWishlist(this);
	}

	private void removeConfirmationMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alert = null;
		builder.setCancelable(true);

		builder.setNeutralButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.setMessage("Failed to remove from your Wish List!");
		alert = builder.create();
		alert.show();
	}
	
	public void updateCartView(JSONObject jsonResponse) {

		Product added_product = new Product();
		// product_id must be present and numeric. Otherwise parseInt throws before the cart check.
		added_product.setId(Integer.parseInt(jsonResponse
				.optString("product_id")));
		// The item is deleted from the wishlist only when the response carries OK_ADD_CART.
		if (jsonResponse.has("OK_ADD_CART")) {
			if (webServiceManager == null) {
				webServiceManager = new WebServiceManager();
			}
			webServiceManager.executeDeleteWishlist(this, added_product.getId(), OnlineShop.getInstance().getUser().getId(), OnlineShop.getInstance().getAuthenticityToken(), true);
		}

	}
	
	@Override
	protected void onResume() {
		if (webServiceManager == null) {
			webServiceManager = new WebServiceManager();
		}
		// Syncing on every resume refreshes the list after returning from other screens.
		webServiceManager.executeSyncWishlist(this);
		super.onResume();
	}
	
	public WishlistAdapter getAdapter(){
		return adapter;
	}
}
