/*
 * Cart screen. On resume, a logged-in user's cart is synced through the web service manager with a
 * loading layer shown until loadPage hides it; other users are sent to login. loadPage builds the
 * list with swipe-to-remove rows and wires the update and checkout buttons. Update sends the map
 * returned by comparing the adapter's cart with its local cart as JSON, and proceedCartUpdate
 * applies the server's answer. Checkout first asks the server whether the shop is closed. When it
 * is open, shopIsClosed sets proceedToCheckout and triggers an update, so checkout opens only
 * after an update succeeds.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.controllers.CartAdapter;
import com.quateza.onlineshop.smartmart.globals.MyProperties;
import com.quateza.onlineshop.smartmart.model.Cart;
import com.quateza.onlineshop.smartmart.model.CartItem;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.model.UpdateCartResultDescriptor;
import com.quateza.onlineshop.smartmart.utils.TitleUtils;
import com.quateza.onlineshop.smartmart.view.SwipeDismissListViewTouchListener;
import com.quateza.onlineshop.smartmart.view.TitleView;
import com.quateza.onlineshop.smartmart.webservices.UpdateCart;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CartListViewActivity extends BaseActivity {

	private SwipeDismissListViewTouchListener touchListener;
	
	private LinearLayout progressLayout;
	/**
	 * Set only by shopIsClosed(false) and cleared at the end of every proceedCartUpdate. While
	 * set, a successful update result opens checkout.
	 */
	private boolean proceedToCheckout = false;
	private CartAdapter adapter;
	private UpdateCart updateCartWebService;
	private ImageButton updateCartBtn;
	private ListView list;
	/**
	 * Forwarded unchanged to the checkout screen. It stays null when the launching intent has no
	 * extras.
	 */
	private String deliveryTimeString;
	private TitleView title;
	private String titleStr = "My Cart";
	private ImageButton checkoutBtn;
	private LinearLayout cartActionLayer;
	private WebServiceManager webServiceManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cart_view);
		//update cart count
		cartMenuItemUpdate(MyProperties.getInstance().getCartItemsCount());
		title = (TitleView) findViewById(R.id.cart_title);
		String fontPath = "fonts/FiraSans-Light.otf";
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		title.setTitleTextViewText(Html.fromHtml(TitleUtils.getFormattedTitle(titleStr)), TextView.BufferType.SPANNABLE);
		title.setTypeface(tf);
		// The delivery time is read from the launching intent, which a recreated screen keeps.
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			deliveryTimeString = extras.getString("deliveryTime");
		}
		mTracker.setScreenName("Cart Screen");
		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
		@Override
		protected void onPostCreate(Bundle savedInstanceState) {
			super.onPostCreate(savedInstanceState);
		}

	@Override
	protected void onResume() {
		super.onResume();
	    // Stays visible until loadPage finishes building the list.
	    showLoadingViewPage(true); //show loading view while the cart is synced with the server.
		if(OnlineShop.getInstance().getUser().isLoggedIn()) {
			if(webServiceManager == null){
				webServiceManager = new WebServiceManager();
			}
			webServiceManager.executeSyncCart(CartListViewActivity.this);
		}
		else {
			Intent intent = new Intent (CartListViewActivity.this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(0,0);
			// Finished so that Back from login does not return to a cart that needs a logged-in
			// user.
			finish();
		}
	}
	
		@Override
		protected void onPause() {
			//Dismiss the update cart alert if present.
			if(updateCartWebService != null &&
					updateCartWebService.getAlert() != null) {
					// Dismissed here so the update alert does not outlive the paused window.
					updateCartWebService.getAlert().dismiss();
			}
			super.onPause();
		}
		
		/**
		 * Rebuilds the adapter and all listeners from the given cart, replacing any earlier
		 * adapter. The action layer is made visible for a non-empty cart but is never hidden here.
		 */
		public void loadPage(Cart cart) {
			cartActionLayer = (LinearLayout) findViewById(R.id.cartActionLevel);
			if(!cart.isEmpty()){
				cartActionLayer.setVisibility(View.VISIBLE);
			}
			updateCartBtn = (ImageButton) findViewById (R.id.updateCartBtn);
			updateCartBtn.setOnClickListener(new View.OnClickListener() {  
				@Override
				public void onClick(View v) {
					// The Integer-to-Integer map from similar is copied into a String map before
					// building the JSON. For example, {5=2} becomes {"5":"2"}.
					Map<Integer, Integer> res = adapter.getCart().similar(adapter.getLocalCart());
			        Map<String, String> strMap = new HashMap<String, String>(0);
			        for (Integer key : res.keySet()) {
						strMap.put(String.valueOf(key), String.valueOf(res.get(key)));
						}
					JSONObject dataObj = new JSONObject(strMap);
					Log.d("RESULT", ""+dataObj);
					if(webServiceManager == null){
						webServiceManager = new WebServiceManager();
					}
					webServiceManager.executeUpdateCart(CartListViewActivity.this, dataObj);
				}
			});
			checkoutBtn = (ImageButton) findViewById (R.id.checkoutBtn);
			// An empty cart hides the checkout button from the start.
			if(cart.isEmpty())
				displayActionButtons(false);

			checkoutBtn.setOnClickListener(new View.OnClickListener() {  
				@Override
				public void onClick(View v) {
					//Ask the server whether the shop is open
					WebServiceManager.getInstance().executeShopClosed(CartListViewActivity.this);
				}
			});
			list = (ListView) findViewById(R.id.cart_list);
			adapter = new CartAdapter(this, cart);
			list.setAdapter(adapter);
			list.setEmptyView(findViewById(R.id.emptyElement));
			adapter.notifyDataSetChanged();
			// Any row may be swiped away, since canDismiss always returns true.
			touchListener =
					new SwipeDismissListViewTouchListener(
							list,
		    new SwipeDismissListViewTouchListener.DismissCallbacks() {
		        @Override
		        public boolean canDismiss(int position) {
		            return true;
		        }

		        @Override
		        public void onDismiss(ListView listView, int[] reverseSortedPositions) {
		            // Positions arrive sorted from highest to lowest. Removing from the top down
		            // keeps lower indexes valid: for [4, 1], removing row 4 first leaves index 1
		            // still pointing at the original row.
		            for (int position : reverseSortedPositions) {
		                adapter.remove(adapter.getItem(position));
		            }
		            // A removal is sent to the server at once by simulating a click on the update
		            // button.
		            updateCartBtn.performClick();
		            adapter.notifyDataSetChanged();
		        }
		    });
			list.setOnTouchListener(touchListener);
			final AbsListView.OnScrollListener swipeScrollListener = touchListener.makeScrollListener();
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
			    @Override
			    public void onScrollStateChanged(AbsListView listView, int scrollState) {
			        // Swipes are paused while the list scrolls.
			        swipeScrollListener.onScrollStateChanged(listView, scrollState);
			    }

			    @Override
			    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			        // Checkout visibility is recalculated on every scroll callback, so the button
			        // hides once the adapter is empty.
			        displayActionButtons(!(isEmptyList()));
			    }
			});
			showLoadingViewPage(false);
		}

		@Override
		public void getCartCount(int cartCount) {
			MyProperties.getInstance().setCartItemsCount(cartCount);
			cartMenuItemUpdate(cartCount);
		}
		
		public boolean isEmptyList() {
			// When no adapter exists yet, the list counts as not empty.
			return adapter != null ? adapter.isEmpty() : false;
		}
		public void displayActionButtons(boolean show) {
			// The button is looked up again on each call, so this works even before loadPage has
			// assigned the field.
			checkoutBtn = (ImageButton) findViewById (R.id.checkoutBtn);
			checkoutBtn.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		
		public void redirectToCheckoutActivity () {
			Intent intent = new Intent (CartListViewActivity.this, CheckoutDeliveryActivity.class);
			intent.putExtra("deliveryTime", deliveryTimeString);
	    	startActivity(intent);
	    	overridePendingTransition(0,0);
		}
		
		public void updatePriceAndQty () {
			TextView totalItemsCount = (TextView) findViewById(R.id.totalItems);
			TextView totalItemsPrice = (TextView) findViewById(R.id.totalPrice);
			// For example, a cart with 3 items shows "3 Items", and the total price is followed by
			// " EGP".
			totalItemsCount.setText(String.valueOf(adapter.getCart().getItemsCount()) + " Items");
			totalItemsPrice.setText(String.valueOf(adapter.getCart().getTotalPrice()) + " EGP");
		}
		
		private void showLoadingViewPage(boolean show) {
			progressLayout = (LinearLayout) findViewById(R.id.progressLevel);
			progressLayout.setVisibility(show ? View.VISIBLE:View.GONE);
		}
		
		public void proceedCartUpdate(boolean success, List<UpdateCartResultDescriptor> resultDescriptorList) {
			// The descriptor list is handed to the adapter first, whatever the outcome.
			adapter.setResultDescriptorList(resultDescriptorList);
			if(!success) {
				if (!resultDescriptorList.isEmpty()) {
					for (UpdateCartResultDescriptor updateCartResultDescriptor : resultDescriptorList) {
						// Product id and requested quantity come in as strings, and parseInt
						// throws on non-numeric text. Ids with no matching cart item are skipped.
						CartItem item = adapter.getCart().getCartItemByProductId(Integer.parseInt(updateCartResultDescriptor.getProductId()));
						if(item != null) {
							adapter.getCart().removeCartItemAmount(item, Integer.parseInt(updateCartResultDescriptor.getRequestedQuantity()));
						}
					}
				}
			}
			else {
				try {
					// Exceptions while hiding the error labels are printed and ignored, so the
					// cart state below is still updated.
					hideMarkCartItemsError ();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// With either outcome, the adapter's cart is copied into its local cart, so the next
			// similar comparison starts from this state.
			adapter.getLocalCart().replaceCart(adapter.getCart());
			adapter.notifyDataSetChanged();
			if(proceedToCheckout && success) {
				redirectToCheckoutActivity ();
			}
			// The flag is cleared whether or not the update succeeded, so later plain updates do
			// not open checkout.
			proceedToCheckout = false;
		}
		
		/**
		 * Only rows currently on screen get the details text. Unknown product ids and off-screen
		 * rows are skipped.
		 */
		public void markCartItemsWithError(List<UpdateCartResultDescriptor> resultDescriptorList) {
			int productId;
			for (UpdateCartResultDescriptor updateCartResultDescriptor : resultDescriptorList) {
				productId = Integer.parseInt(updateCartResultDescriptor.getProductId());
				int position = getAdapterItemPosition(productId);
				if (position > -1) {
					View itemView = getViewAtPosition(position);
					// the row is not on screen
					if (itemView == null) {
						continue;
					}
					TextView txt = (TextView) itemView.findViewById(R.id.details);
					txt.setVisibility(View.VISIBLE);
					txt.setText(updateCartResultDescriptor.getDetails());
				}
			}
		}
		
		public void hideMarkCartItemsError () {
			// Goes through every adapter position. For off-screen rows, getViewByPosition returns
			// a freshly built view that is not in the list.
			for (int i = 0; i < adapter.getCount(); ++i) {
				getViewByPosition(i, list).findViewById(R.id.details).setVisibility(View.GONE);
			}
		}
		
		/**
		 * With the first visible position at 8 and 5 children, positions 8 to 12 are visible.
		 * Position 10 returns child 2, while position 14 gets a new view built by the adapter.
		 * Header views are not subtracted here, unlike in getViewAtPosition.
		 */
		public View getViewByPosition(int pos, ListView listView) {
		    final int firstListItemPosition = listView.getFirstVisiblePosition();
		    final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		    if (pos < firstListItemPosition || pos > lastListItemPosition ) {
		        return listView.getAdapter().getView(pos, null, listView);
		    } else {
		        final int childIndex = pos - firstListItemPosition;
		        return listView.getChildAt(childIndex);
		    }
		} 
		
		public View getViewAtPosition(int wantedPosition) {
		    int firstPosition = list.getFirstVisiblePosition() - list.getHeaderViewsCount(); // This is the same as child #0
		    int wantedChild = wantedPosition - firstPosition;
		    // Say, first visible position is 8, you want position 10, wantedChild will now be 2
		    // So that means your view is child #2 in the ViewGroup:
		    if (wantedChild < 0 || wantedChild >= list.getChildCount()) {
		        // Could not locate the View, return null
		        return null;
		    }
		    // Could not call getSelectedView() because it will return null if the selected item is not visible on the screen.
		    return list.getChildAt(wantedChild);
		}
		
		/**
		 * it retrieves the position of the view in the adapter using the id of the item.
		 * 
		 * @param id the product id
		 * @return the position, or -1 if not found
		 */
		private int getAdapterItemPosition(int id){
			// Linear scan by product id; if several rows share an id, the first one wins.
			for (int i=0; i<adapter.getCount();i++){
			     if (adapter.getItem(i).getProduct().getId() == id)
			         return i;
			}
			return -1;
		}
		
		public ImageButton getUpdateCartBtn () {
			return updateCartBtn;
		}
		
		/**
		 * 
		 * @param closed whether the shop is currently closed
		 */
		public void shopIsClosed(boolean closed) {
			// When the shop is closed, a cancelable notice is shown and nothing else happens.
			if(closed) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(true);
				builder.setNeutralButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
							}
						});
				builder.setMessage("Sorry, the shop is closed right now. Please try again later. Thanks.");		    
		    	AlertDialog alert = builder.create();
		    	if (alert != null || builder != null) {
		    		alert.show();
		    	}
		    }
			else {
				//No checks from the server side, ready to continue.
				proceedToCheckout = true;
				// The click sends the current differences. Checkout opens in proceedCartUpdate
				// only if that update succeeds.
				updateCartBtn.performClick();
			}
		}
}
