/*
 * Shows the logged-in user's favourite products in a swipeable list, and sends a user who is not
 * logged in to the login screen instead. onPostCreate, onResume and a successful removal each ask
 * WebServiceManager to sync the favourites, passing this activity. loadFavouritesPage builds the
 * list from a FavouritesList and hides the loading spinner. Swiping a row asks the server to
 * delete that product, and removeFavouritesListItem takes the outcome. getCartCount and
 * updateCartButtons pass cart results on to the cart badge and the adapter. One WebServiceManager
 * is created lazily at whichever call site needs it first and is then reused.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.controllers.FavouritesListAdapter;
import com.quateza.onlineshop.smartmart.globals.MyProperties;
import com.quateza.onlineshop.smartmart.model.AddedToCartResultDescriptor;
import com.quateza.onlineshop.smartmart.model.FavouritesList;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.model.Product;
import com.quateza.onlineshop.smartmart.utils.TitleUtils;
import com.quateza.onlineshop.smartmart.view.SwipeDismissListViewTouchListener;
import com.quateza.onlineshop.smartmart.view.TitleView;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class FavouritesListActivity extends BaseActivity {

    private ListView list;
    private ArrayList<NameValuePair> nameValuePairList;
    private LinearLayout progressLayout;
    /**
     * Raw title text; TitleUtils turns it into HTML markup before it is shown.
     */
    private String titleStr = "My Favorites";
    private WebServiceManager webServiceManager;
    private TitleView title;
    private FavouritesListAdapter favouritesListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.favourites_list_view);

        // Seeds the cart badge from the globally stored count, so a value is shown before any
        // server response arrives.
        cartMenuItemUpdate( MyProperties.getInstance().getCartItemsCount());

        title = (TitleView)findViewById(R.id.title_contactUs);
        String fontPath = "fonts/FiraSans-Light.otf";
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
        title.setTypeface(tf);
        // The formatted title is HTML, so it is parsed with Html.fromHtml and set as spannable
        // text to keep its styling.
        title.setTitleTextViewText(Html.fromHtml(TitleUtils.getFormattedTitle(titleStr)), TextView.BufferType.SPANNABLE);
        // mTracker is inherited; each creation of this screen sends one screen-view hit under this
        // name.
        mTracker.setScreenName("Favourites Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        
        // The spinner stays visible until loadFavouritesPage hides it after the data arrives.
        showLoadingViewPage(true);

        boolean userLoggedIn = OnlineShop.getInstance().getUser().isLoggedIn();
        
        if (userLoggedIn)
        {
        	if (webServiceManager == null)
        	{
        		webServiceManager = new WebServiceManager();
        	}
        	
        	webServiceManager.executeSyncFavouritesList(this);
        }
        else
        {
        	// With no animation and finish(), the login screen replaces this one, so Back does not
        	// return to an empty favourites page.
        	Intent intent = new Intent(this, LoginActivity.class);
        	startActivity(intent);
        	overridePendingTransition(0, 0);
        	finish();
        }
    }

    /**
     * A new adapter and a new swipe listener are built on every call, so each sync replaces the
     * whole list rather than merging into it.
     */
    public void loadFavouritesPage(FavouritesList favouritesList)
    {
        list = (ListView) findViewById(R.id.favourites_list);

        favouritesListAdapter = new FavouritesListAdapter(this, favouritesList);
        list.setAdapter(favouritesListAdapter);
        // The emptyElement view is shown in place of the list whenever the adapter has no rows.
        list.setEmptyView(findViewById(R.id.emptyElement));
        favouritesListAdapter.notifyDataSetChanged();
        

        SwipeDismissListViewTouchListener touchListener =
                new SwipeDismissListViewTouchListener(
                        list,
                        new SwipeDismissListViewTouchListener.DismissCallbacks() {
                            @Override
                            public boolean canDismiss(int position) {
                                // Every row may be swiped away.
                                return true;
                            }

                            @Override
                            public void onDismiss(ListView listView, int[] reverseSortedPositions) {

                                // Only the first dismissed position is used, and the adapter is
                                // not changed here; the row is dropped only once
                                // removeFavouritesListItem is called with removed set to true.
                                int position = reverseSortedPositions[0];
                                int userId = OnlineShop.getInstance().getUser().getId();
                                
                                if (webServiceManager == null)
                                {
                                	webServiceManager = new WebServiceManager();
                                }

                                // The product id is read from the adapter at the swiped position
                                // before the request is sent, together with the current user's id
                                // and authenticity token.
                                webServiceManager.executeDeleteFavouritesList(FavouritesListActivity.this, ((Product)favouritesListAdapter.getItem(position)).getId(), userId, OnlineShop.getInstance().getAuthenticityToken());

                            }
                        });
        list.setOnTouchListener(touchListener);
        list.setOnScrollListener(touchListener.makeScrollListener());
        
        showLoadingViewPage(false);

    }
    private void showLoadingViewPage(boolean isLoading) {
    	progressLayout = (LinearLayout) findViewById(R.id.progressLevel);
    	progressLayout.setVisibility(isLoading? View.VISIBLE:View.GONE);
    }
    /**
     * Result of a delete request. On failure only a dialog is shown and the list is left as it
     * was. On success the row is removed locally first, then a fresh sync is requested.
     */
    public void removeFavouritesListItem(int productId, boolean removed)
    {
    	if (!removed)
    	{
    		removeConfirmationMessage();
    	}
    	else
    	{
    		favouritesListAdapter.removeByProductId(productId);
    		if (webServiceManager == null)
    		{
    			webServiceManager = new WebServiceManager();
    		}
    		
    		webServiceManager.executeSyncFavouritesList(this);
    	}
    }
    
    @Override
    public void getCartCount(int cartItemsCount) {
    	MyProperties.getInstance().setCartItemsCount(cartItemsCount);
        cartMenuItemUpdate (cartItemsCount);
    }

    public void updateCartButtons(List<AddedToCartResultDescriptor> resultDescriptorListCart)
    {
        favouritesListAdapter.setAddedToCartResultDescriptorList(resultDescriptorListCart);
        // Cart buttons in the adapter are enabled again once the cart results have arrived.
        favouritesListAdapter.setIsUiEnabled(true);
        favouritesListAdapter.notifyDataSetChanged();
    }

	/**
	 * Failure dialog with a single OK button; both OK and tapping outside the dialog simply close
	 * it.
	 */
	private void removeConfirmationMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		builder.setMessage("Failed to remove from your Favorites List!");

		AlertDialog alert = builder.create();
		alert.show();

	}
	
	/**
	 * Syncs on every resume, so the list picks up changes made on other screens; on a first start
	 * this comes after the sync that onPostCreate requested.
	 */
	@Override
	protected void onResume() {
		
		if (webServiceManager == null)
    	{
    		webServiceManager = new WebServiceManager();
    	}
    	
    	webServiceManager.executeSyncFavouritesList(this);
	    
		super.onResume();
	}
    
}
