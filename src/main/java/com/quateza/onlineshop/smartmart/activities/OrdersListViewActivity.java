/*
 * Shows the logged-in user's order history in a list, with a progress panel while it loads.
 * onCreate sets up the styled title and logs a screen view to the analytics tracker. onPostCreate
 * shows the progress panel and asks WebServiceManager to fetch the history for this activity.
 * loadPage takes an Orders result, binds it to the list through OrdersAdapter and hides the
 * progress panel. A user who is not logged in is sent to the login screen instead.
 */
package com.quateza.onlineshop.smartmart.activities;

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
import com.quateza.onlineshop.smartmart.controllers.OrdersAdapter;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.model.Orders;
import com.quateza.onlineshop.smartmart.utils.TitleUtils;
import com.quateza.onlineshop.smartmart.view.TitleView;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

public class OrdersListViewActivity extends BaseActivity {

    private ListView list;
    private OrdersAdapter adapter;
    private LinearLayout progressLayout;
    private WebServiceManager webServiceManager;
    private TitleView title;
    /**
     * Raw title text; TitleUtils turns it into HTML, which is rendered as a spannable title.
     */
    private String titleStr="My Orders";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orders_view);

        title = (TitleView) findViewById(R.id.title_contactUs);
        String fontPath = "fonts/FiraSans-Light.otf";
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
        title.setTypeface(tf);
        title.setTitleTextViewText(Html.fromHtml(TitleUtils.getFormattedTitle(titleStr)), TextView.BufferType.SPANNABLE);

        mTracker.setScreenName("Orders Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The progress panel stays visible until loadPage hides it, so it remains up if loadPage
        // is never called.
        showLoadingViewPage(true);
        updateOrdersList();
    }

    /**
     * Builds a fresh adapter for each call rather than updating an existing one, so the list
     * always shows exactly the Orders passed in.
     */
    public void loadPage(Orders orders) {
        list = (ListView) findViewById(R.id.orders_list);
        adapter=new OrdersAdapter(this, orders);
        list.setAdapter(adapter);
        // When the adapter has no rows, the ListView hides itself and shows the emptyElement view
        // instead.
        list.setEmptyView(findViewById(R.id.emptyElement));
        adapter.notifyDataSetChanged();
        showLoadingViewPage(false);
    }

    private void showLoadingViewPage(boolean show){
        // The panel is looked up again on every call, so this works even before loadPage has found
        // any other views.
        progressLayout = (LinearLayout) findViewById(R.id.progressLevel);
        progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void updateOrdersList(){
        if(OnlineShop.getInstance().getUser().isLoggedIn()) {
            // The manager is created only once and then reused if the order list is refreshed
            // again.
            if(webServiceManager ==null) {
                webServiceManager = new WebServiceManager();
            }
            webServiceManager.executeOrdersHistoryRetriever(OrdersListViewActivity.this);

        }else{
            final Intent intent = new Intent(OrdersListViewActivity.this, LoginActivity.class);
            startActivity(intent);
            // Turns off the transition animation, and finish() removes this screen from the back
            // stack so Back does not return to it.
            overridePendingTransition(0, 0);
            finish();
        }
    }

}
