/*
 * Base activity for the shop screens. It puts a custom action bar on the screen with a logo, a
 * menu button, a search field and a cart count badge. On every resume it checks connectivity and
 * asks the web service manager for the cart count. getCartCount records a count in the shared
 * MyProperties singleton so later screens can show it at once, and cartMenuItemUpdate draws it.
 * Payment results from the base class reach onResultSuccess, onResultError or onResultCancel,
 * which send the outcome to the server through finalizeOrderOnline and then open home or show a
 * failure dialog.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.op.android.activities.OPActivity;
import com.op.android.card.OPPayType;
import com.op.android.net.OPErrorAction;
import com.op.android.net.OPServerResponse;
import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.controllers.LogoutAdapter;
import com.quateza.onlineshop.smartmart.globals.MyProperties;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

public class BaseFragmentActivity extends OPActivity {

	
	private ImageButton cart;
	private EditText search;
	private int cartCount;
	private TextView cart_Count;
	private MenuDialog menuDialog;
	private LogoutAdapter logoutAdapter;
	/**
	 * Created lazily by whichever of onResume or finalizeOrderOnline runs first, then reused.
	 */
	private WebServiceManager webServiceManager;
	/**
	 * Root view of the inflated custom action bar. It stays null until setupActionBar runs, so
	 * onCreate must call that before requesting focus.
	 */
	private View mCustomView;
	public static final String BROADCAST_ACTION = "com.quateza.smartmart.custom.intent.action.broadcast";
	/**
	 * Kept so onPause can dismiss the connectivity alert before the window goes away.
	 */
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		invalidateOptionsMenu();
		setupActionBar();
		// Gives initial focus to the action bar root instead of the search field, then hides any
		// keyboard already shown for the focused view.
		mCustomView.requestFocus();
		hideSoftKeyboard(this);
	}

	@Override
	protected void onResume() { 
		invalidateOptionsMenu();
		// Only shows an alert when offline; the cart count request below is still sent.
		checkInternetConnection();
		if(webServiceManager == null){
			webServiceManager = new WebServiceManager();
		}
		// Refreshes the badge each time the screen comes back to the foreground, since another
		// screen may have changed the cart.
		webServiceManager.executeGetCartItemsCount(this);
		super.onResume();
	}
	
	public static void hideSoftKeyboard(Activity activity)
	{
	// The window token comes from the focused view, so nothing is done when no view has focus.
	if(activity.getCurrentFocus() != null)
	{
	   InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	   inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),0);
	}
	}
 
	/**
	 * Moves the focus from the search EditText to the custom action bar view.
	 */
	private void changeFocus() {
		mCustomView.requestFocus();
		search.clearFocus();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		getMenuInflater().inflate(R.menu.menu_items, menu);
		return true; 
	}
	
	public void getCartCount(int cartItemCount) {
		// Stored in the process-wide singleton so the next screen's setupActionBar can show the
		// count before its own request returns.
		MyProperties.getInstance().setCartItemsCount(cartItemCount);
		cartCount = cartItemCount;
		cartMenuItemUpdate(cartItemCount);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) { 
		// Returning false keeps the options menu from being displayed, so menu_items is inflated
		// but never shown.
		return false;
	}
	
	protected void checkInternetConnection() { 
		if (!checkConnectivityStatus()) {
			showAlertDialog("No connectivity", "Please check your internet connection!");
		}
	}
	
	private void showAlertDialog(final String title, final String message) {	
		// Each call builds a new dialog and overwrites the field, so onPause dismisses only the
		// latest one.
		alertDialog = new AlertDialog.Builder(BaseFragmentActivity.this).create();
 
        // Setting Dialog Title
        alertDialog.setTitle(title);
 
        // Setting Dialog Message
        alertDialog.setMessage(message);
 
 
        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
        // Showing Alert Message
        alertDialog.show();	
	}
	
	private boolean checkConnectivityStatus() { 
		ConnectivityManager cm =
		        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// False when there is no active network (null info); true only if the active one is
		// connected or connecting.
		return activeNetwork != null &&
		                      activeNetwork.isConnectedOrConnecting();			
	}
	
	public void cartMenuItemUpdate(int cartCount) {
		// A count of -1, or a logged-out user, blanks the badge. Otherwise a count of 3 is shown
		// as "(3)". This needs cart_Count, so setupActionBar must have run.
		if(cartCount != -1 && OnlineShop.getInstance().getUser().isLoggedIn()) {
			cart_Count.setText("(" + cartCount + ")");
		}
		else {
			cart_Count.setText("");
		}
	}

	@Override
	protected void onPause() { 
		// Every link of the chain is null-checked. If a logout's loading dialog exists, it is
		// dismissed and its task cancelled so neither outlives the paused screen.
		if(logoutAdapter != null && logoutAdapter.getLogout() != null && logoutAdapter.getLogout().getLoadingDialog() != null) {
			 logoutAdapter.getLogout().getLoadingDialog().dismiss();
			 logoutAdapter.getLogout().cancel(true);
		}
		if(alertDialog != null) {
			alertDialog.dismiss();
		}
		super.onPause();
		
		// Zero resources turn off the transition animation when leaving this screen.
		overridePendingTransition(0,0);
	}

	public boolean onClose() { 
		 return false;
	}
	public boolean onQueryTextChange(String newText) {  
		 return false;
	}
	/**
	 * Opens the results screen with the query under SearchManager.QUERY. CLEAR_TOP closes
	 * activities above an existing results instance in the task, so repeated searches do not stack
	 * results screens.
	 */
	public boolean onQueryTextSubmit(String query) {  
		Intent intent = new Intent(BaseFragmentActivity.this, SearchResultsListViewActivity.class);
		intent.putExtra(SearchManager.QUERY, query);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(intent);
	    overridePendingTransition(0,0);
	    return true;
	}
	
	protected boolean isAlwaysExpanded() { 
		return false; 
	}
	/**
	 * Custom display is turned off while the view is built and turned on only after setCustomView.
	 * Title and home are hidden so the custom view fills the bar.
	 */
	private void setupActionBar() {
	    final ActionBar ab = getActionBar();
	    ab.setDisplayShowCustomEnabled(false);
	    ab.setDisplayShowTitleEnabled(false);
	    ab.setDisplayShowHomeEnabled(false);

	    LayoutInflater inflater = LayoutInflater.from(this);
	    mCustomView = inflater.inflate(R.layout.custom_actionbar, null);
	    cart = (ImageButton) mCustomView.findViewById(R.id.cart);
	    ImageView home = (ImageView) mCustomView.findViewById(R.id.logo);
	    cart_Count = (TextView) mCustomView.findViewById(R.id.count_cart);
	    search = (EditText) mCustomView.findViewById(R.id.search);
	    
	    home.setOnClickListener( new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (getApplicationContext(), HomeActivity.class);
				startActivity(intent);
			}
		});
	    
	    
		final ImageButton list = (ImageButton) mCustomView.findViewById(R.id.list);
		list.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				initMenuDialog();
			}
		});
	    
	    
	    
	    search.setImeActionLabel("Search", EditorInfo.IME_ACTION_DONE);
	    search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Accepts the IME action set above, or a hardware Enter key press. Key-up events
				// and other actions return false so default handling continues.
				if (actionId == EditorInfo.IME_ACTION_DONE ||
			            (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
			             event.getAction() == KeyEvent.ACTION_DOWN)) {
			            // The text is trimmed before searching, so " milk " is submitted as
			            // "milk". An empty field still submits an empty query.
			            onQueryTextSubmit(search.getText().toString().trim());
			            return true;
			        } else {
			        	return false;
			        }
			}
		});
	    
	    cart.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent (BaseFragmentActivity.this, CartListViewActivity.class);
				startActivity(intent);
			}
		});
	    
	    // Seeds the badge from the last stored count until the server reply arrives.
	    cartMenuItemUpdate(MyProperties.getInstance().getCartItemsCount());
        ab.setCustomView(mCustomView);
        ab.setDisplayShowCustomEnabled(true);
    }
	
	public void redirectToHome () {
		Intent intent = new Intent (BaseFragmentActivity.this, HomeActivity.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	private void initMenuDialog () {
		menuDialog = new MenuDialog (BaseFragmentActivity.this);
		menuDialog.getDialog().show();
	}
	
	public void redirectToHomeAfterCheckout () {
		Intent intent = new Intent (BaseFragmentActivity.this, HomeActivity.class);
		// Unlike redirectToHome, the intent carries a boolean "checkout" extra set to true.
		intent.putExtra("checkout", true);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Finalize order action occurs here. This method is called from {@link #onResultSuccess onResultSuccess},{@link #onResultError onResultError},{@link #onResultCancel onResultCancel}.
	 * @param success A boolean flag indicating a successful order
	 */
	private void finalizeOrderOnline(boolean success) {
		// Lazily creates the manager here too, because payment results can arrive before onResume
		// has run.
		if(webServiceManager == null) {
			webServiceManager = new WebServiceManager();
		}
		// Passes this activity along with the outcome flag for the finalization request.
		webServiceManager.executeFinalizeOrderCredit(BaseFragmentActivity.this, success);
	}
	
	
	/**
	 * Called when the transaction has been cancelled.
	 * Finalizes the order with the false parameter, the payment is unsuccessful.
	 */
	protected void onResultCancel () {
		finalizeOrderOnline(false);
	}
	
    /**
	 * Called when the transaction has encountered an error.
	 * Finalizes the order with the false parameter, the payment is unsuccessful, and shows the error description.
	 */
	protected void onResultError (OPPayType payType, OPErrorAction error) {
		finalizeOrderOnline(false);
		// The finalization request is issued first. The payment library's error text then becomes
		// the dialog message; if that text is null or empty, the generic failure text is shown.
		addConfirmationButton(false, error.getErrorDescription(BaseFragmentActivity.this));
	}	
	
	 
    /**
	 * Called when the transaction was successfully completed.
	 * Finalizes the order with the true parameter, the payment is successful.
	 */
	protected void onResultSuccess (OPServerResponse serverResponse) {
		finalizeOrderOnline(true);
		// Home is opened right after the finalization call returns, without waiting for any reply.
		redirectToHomeAfterCheckout();
	}
	
	public void finalizeOrder(boolean success) {
		// Success opens home with the checkout extra. Failure passes null details, which shows
		// "Failed to checkout!".
		if(success) {
			redirectToHomeAfterCheckout();
		}
		else {
			addConfirmationButton(false, null);
		}
	}
	
	protected void addConfirmationButton (boolean success, String details) {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so only the OK button closes it.
		builder.setCancelable(false);
		
		builder.setNeutralButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
					}
				});

		
		// The message is chosen like this: success gives the checked-out text; failure with null
		// or empty details gives "Failed to checkout!"; any other failure shows the details
		// string.
		if(success){

			builder.setMessage("You have checked out successfully");
		}
		else {
			if (details == null || details.isEmpty()) {
				builder.setMessage("Failed to checkout!");
			}
			else
				builder.setMessage(details);
		}
		    
			
    	AlertDialog alert = builder.create();
    	if (alert != null || builder != null) {
    		alert.show();
    	}
	}
	/**
	 * Opens the OrdersListViewActivity and closes this activity.
	 */
	public void redirectToOrders() {
		Intent intent = new Intent (BaseFragmentActivity.this, OrdersListViewActivity.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		// This screen is finished, so Back from orders does not return here.
		finish();
	}
}
