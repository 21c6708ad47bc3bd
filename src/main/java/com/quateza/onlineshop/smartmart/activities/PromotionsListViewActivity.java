/*
 * Shows a paged product list, tracked as the promotions screen, by the same flow as the department
 * list. onCreate reads an optional department id and name, stores a fresh FilterAnalyzer built
 * with true in the OnlineShop singleton, and sets the title; onPostCreate then wires the filter
 * and sort buttons and requests the first page through WebServiceManager. loadPage builds the
 * ListView and adapter, loadMore appends later batches, and the scroll listener advances the
 * shared filter's page number behind the loadingMore flag. updateCartButtons and
 * updateWishlistButtons pass results to the adapter that loadPage creates.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.controllers.ProductsAdapter;
import com.quateza.onlineshop.smartmart.globals.MyProperties;
import com.quateza.onlineshop.smartmart.model.AddedToCartResultDescriptor;
import com.quateza.onlineshop.smartmart.model.AddedToWishlistResultDescriptor;
import com.quateza.onlineshop.smartmart.model.FilterAnalyzer;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.model.Product;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

import java.util.List;

public class PromotionsListViewActivity extends BaseActivity {


    /**
     * 0 is both the field default and the getInt fallback, so a missing depId extra also ends up
     * as 0.
     */
    private int depId = 0;
    private boolean loadingMore;
    /**
     * Kept only when the intent has no extras; with extras, getString replaces it, with null if
     * the depName key is absent.
     */
    private String depName = "All Products";

    private SortDialog sortDialog;
    private FilterDialog filterDialog;
    private WebServiceManager webServiceManager;
    private View mFooterView;
    private ListView list;
    private ProductsAdapter adapter;
    private LinearLayout progressLayout;
    private TextView departmentName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Initiate Activity
        super.onCreate(savedInstanceState);

        // Set content view
        setContentView(R.layout.products_view);

        // Restores the cart badge from the count held in MyProperties.
        cartMenuItemUpdate(MyProperties.getInstance().getCartItemsCount());
        // Get department id and department name from intent
        if(getIntent().getExtras() != null) {
            depId = getIntent().getExtras().getInt("depId", 0);
            depName = getIntent().getExtras().getString("depName");
        }
        // Attach the department id to the filter analyzer object
        OnlineShop.getInstance().setAppliedFilter(new FilterAnalyzer(true));
        // Replacing the singleton's filter keeps criteria and page number from an earlier screen
        // from carrying over; the scroll listener and fetchProductsByFilter read this instance.
        OnlineShop.getInstance().getAppliedFilter().setDepId(depId);
        // Get the department title
        departmentName = (TextView) findViewById(R.id.title_departmentName);
        // The name is set as plain text, without the HTML title formatting of the department
        // screen.
        departmentName.setText(depName);
        // Send tracking data regrading the current screen
        mTracker.setScreenName("Promotions Screen: " + depName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Stays visible until loadPage or loadMore hides it.
        showLoadingViewPage(true);
        // Declare filter button obj, set corresponding onclick listener
        Button filterBtn = (Button)findViewById(R.id.filter);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open filter dialog
                initFilterDialog();
            }
        });
        // Declare sort button obj, set corresponding onclick listener
        Button sortBtn = (Button)findViewById(R.id.sort);
        sortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open sort dialog
                initSortDialog();
            }
        });
        // Fetch products with the current filter
        fetchProductsByFilter(false);
    }

    /**
     * Dismissing the filter dialog keeps it from staying up over a paused activity.
     */
    @Override
    protected void onPause() {
        // In case there's a currently opened filter dialog, close it when the activity is paused
        if(filterDialog != null && filterDialog.getDialog() != null)
            filterDialog.getDialog().dismiss();
        super.onPause();
    }

    /**
     * Initialize the content view and all contained elements with the fetched data
     * @param products List<Product>
     */
    public void loadPage(List<Product> products) {
        // Each call replaces the adapter, so a filter result starts a new list and loadMore
        // appends to this one.
        list = (ListView) findViewById(R.id.products_list);
        adapter = new ProductsAdapter(this, products);

        // The footer is added only once, and before setAdapter as older ListView versions require;
        // isSelectable false keeps it from taking clicks.
        if(list.getFooterViewsCount() < 1){
            mFooterView = LayoutInflater.from(this).inflate(R.layout.loading_view_footer, null);
            list.addFooterView(mFooterView,  null, false);
        }
        list.setAdapter(adapter);
        list.setEmptyView(findViewById(R.id.emptyElement));
        // Logs the adapter's item count at error level every time a page loads.
        Log.e("ADAPTER", adapter.getCount() + " ");
        adapter.notifyDataSetChanged();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped product's id and name are passed to ProductDetailsActivity, and the
                // transition animation is turned off.
                Product product = (Product) (parent.getAdapter().getItem(position));
                Intent intent = new Intent(PromotionsListViewActivity.this, ProductDetailsActivity.class);
                intent.putExtra("productId", product.getId());
                intent.putExtra("productName", product.getName());
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 5 plus visibleItemCount 6 gives 11; with 10 products
                // and the footer, totalItemCount is 11, so the next page is requested.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((lastInScreen == totalItemCount) && loadingMore){

                }

                if(lastInScreen == totalItemCount && !loadingMore)
                {
                    // Set before the request so the repeated onScroll calls at the bottom do not
                    // send duplicates.
                    loadingMore = true;
                    FilterAnalyzer filter = OnlineShop.getInstance().getAppliedFilter();
                    // Moves the shared filter from page N to N+1, and the same filter object is
                    // then sent.
                    filter.setPageNumber(filter.getPageNumber() + 1);
                    if(webServiceManager == null)
                        webServiceManager = new WebServiceManager();

                    webServiceManager.executeApplyFilter(PromotionsListViewActivity.this, filter);
                }
            }
        });
        showLoadingViewPage(false);
    }

    @Override
    public void getCartCount(int cartCount) {
        // Persist new cart count
        MyProperties.getInstance().setCartItemsCount(cartCount);
        // Update the cart bubble
        cartMenuItemUpdate(cartCount);
    }

    /**
     * Needs the adapter from loadPage, so it must not run before the first page has loaded;
     * updateWishlistButtons has the same requirement.
     */
    public void updateCartButtons(List<AddedToCartResultDescriptor> resultDescriptorListCart) {
        // Attach response to product list
        adapter.setAddedToCartResultDescriptorList(resultDescriptorListCart);
        // Enable UI
        adapter.setIsUiEnabled(true);
        adapter.notifyDataSetChanged();
    }

    public void updateWishlistButtons(List<AddedToWishlistResultDescriptor> resultDescriptorListWishlist) {
        // Attach response to product list
        adapter.setAddedToWishlistResultDescriptorList(resultDescriptorListWishlist);
        // Enable UI
        adapter.setIsUiEnabled(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Append the next page of fetched products to the list
     * @param products List<Product>
     */
    public void loadMore(List<Product> products, boolean loadMore) {
        showLoadingViewPage(false);
        // True leaves paging blocked and removes the loading footer; false lets the next bottom
        // reach request another page.
        loadingMore = loadMore;

        if(loadMore)
            listLoadingFooter(false);

        // Before loadPage has created the adapter, the batch is dropped.
        if(adapter != null){
            adapter.getProducts().addAll(products);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * loadMore calls this only with false, which hides the footer and removes it.
     */
    private void listLoadingFooter(boolean add){
        if(add)
            list.addFooterView(mFooterView);
        else {
            mFooterView.setVisibility(View.GONE);
            list.removeFooterView(mFooterView);
        }
    }

    // Initialize Filter Dialog
    private void initFilterDialog()
    {
        // Uses the current depId field, which setDepId may have changed since onCreate.
        filterDialog = new FilterDialog(PromotionsListViewActivity.this, this.depId);
        filterDialog.getDialog().show();
        filterDialog.setResponseListeners();
    }

    // Initialize SortDialog
    private void initSortDialog()
    {
        sortDialog = new SortDialog(PromotionsListViewActivity.this, depId);
        sortDialog.getDialog().show();
        sortDialog.setResponseListeners();
    }

    // Fetch filtered products according to existing filter parameters
    public void fetchProductsByFilter(boolean applyCustomFilter)
    {
        // Only a user-applied filter re-shows the loading panel with a status text.
        if(applyCustomFilter) {
            showLoadingViewPage(true);
            ((TextView)findViewById(R.id.loadingStatus)).setText("Applying filter");
        }
        if(webServiceManager == null)
            webServiceManager = new WebServiceManager();

        webServiceManager.executeApplyFilter(PromotionsListViewActivity.this, OnlineShop.getInstance().getAppliedFilter());
        // Clearing the flag re-enables scroll paging for the new result set.
        loadingMore = false;
    }

    private void showLoadingViewPage(boolean show) {
        // Looked up on every call, so no earlier initialisation is needed.
        progressLayout = (LinearLayout)findViewById(R.id.progressLevel);
        progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public int getDepId() {
        return depId;
    }

    /**
     * Changes only the id passed to dialogs opened afterwards; the applied filter keeps the id it
     * was given in onCreate.
     */
    public void setDepId(int depId) {
        this.depId = depId;
    }
}
