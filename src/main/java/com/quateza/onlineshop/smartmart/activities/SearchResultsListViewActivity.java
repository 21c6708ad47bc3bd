/*
 * Shows keyword search results as a list that loads further pages as the user scrolls. onCreate
 * reads the "query" extra, and onPostCreate sends the page 1 request through WebServiceManager,
 * passing this activity. loadPage builds the list and its listeners from a first batch of
 * products, and loadMore appends later batches. The pageNo and loadingMore fields are shared
 * between the scroll listener and loadMore, so only one next-page request is outstanding at a
 * time. Each return to the screen after the first restarts the activity.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.controllers.ProductsAdapter;
import com.quateza.onlineshop.smartmart.model.AddedToCartResultDescriptor;
import com.quateza.onlineshop.smartmart.model.AddedToFavoritesListResultDescriptor;
import com.quateza.onlineshop.smartmart.model.AddedToWishlistResultDescriptor;
import com.quateza.onlineshop.smartmart.model.Product;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsListViewActivity extends BaseActivity {

    private ListView list;
    private ProductsAdapter adapter;
    private WebServiceManager webServiceManager;
    /**
     * Last page number requested; starts at 1 and the scroll listener increments it before each
     * further request.
     */
    private int pageNo;
    private String searchKey;
    /**
     * True while a next-page request is pending; blocks further scroll-triggered requests until
     * loadMore resets it.
     */
    private boolean loadingMore;
    /**
     * True only when the intent carried a non-null "query" extra.
     */
    private boolean catchedQuery;
    private LinearLayout progressLayout;
    private View mFooterView;
    /**
     * Distinguishes the first onResume from later returns to the screen.
     */
    private boolean isNew;
    private int depId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before anything else so the first onResume does not restart the activity.
        isNew = true;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.keyword_search_view);

        pageNo = 1;
        loadingMore = false;

        // Without a "query" extra, searchKey stays null, the network call is skipped and an empty
        // page is shown.
        catchedQuery = false;
        // Get the search query from the intent extras
        if (getIntent().getExtras() != null) {
            String query = getIntent().getExtras().getString("query");
            if (query != null) {
                catchedQuery = true;
                searchKey = query;
            }
        }

        mTracker.setScreenName("Search Screen: " + searchKey);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The loading view stays visible until loadPage hides it at its end.
        showLoadingViewPage(true);

        if (catchedQuery) {
            setSearchingForMsg(searchKey);
            if (webServiceManager == null) {
                webServiceManager = new WebServiceManager();
            }
            webServiceManager.executeSearchKeywords(SearchResultsListViewActivity.this, pageNo, searchKey);
        } else {
            // An empty list still builds the list, sets the empty view and hides the loading view.
            loadPage(new ArrayList<Product>(0));
        }
    }

    /**
     * Each call creates a new adapter over the given list. It also adds a non-selectable loading
     * footer and installs the click and scroll listeners.
     */
    public void loadPage(List<Product> products) {

        TextView searchResultTitle = (TextView) findViewById(R.id.resultsKeyword);
        searchResultTitle.setText("Search results for '" + searchKey + "'");

        list = (ListView) findViewById(R.id.keyword_search_view);
        adapter = new ProductsAdapter(SearchResultsListViewActivity.this, products);
        mFooterView = LayoutInflater.from(this).inflate(R.layout.loading_view_footer, null);
        // The footer is added before setAdapter, as older platform versions require.
        list.addFooterView(mFooterView, null, false);

        list.setAdapter(adapter);
        list.setEmptyView(findViewById(R.id.emptyElement));
        adapter.notifyDataSetChanged();

        // Open the product details screen for the tapped item
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is not selectable, so a click position always refers to a product
                // row.
                Product product = (Product) parent.getAdapter().getItem(position);

                Intent intent = new Intent(SearchResultsListViewActivity.this, ProductDetailsActivity.class);
                intent.putExtra("productId", product.getId());
                intent.putExtra("productName", product.getName());
                startActivity(intent);
                // Zero animations make the screen change without a transition.
                overridePendingTransition(0, 0);

            }
        });

        this.list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int pFirstVisibleItem, int pVisibleItemCount, int totalItemCount) {

                // totalItemCount includes the footer. For example, first visible 10 plus 8 visible
                // gives 18, which equals a total of 17 products plus the footer, so the end is
                // reached.
                int lastInScreen = pFirstVisibleItem + pVisibleItemCount;
                if ((lastInScreen == totalItemCount) && loadingMore) {
                }
                // Request the next page once the end of the list is reached
                if ((lastInScreen == totalItemCount) && !(loadingMore)) {
                    // Set before the request so repeated onScroll calls at the bottom do not send
                    // duplicate requests.
                    loadingMore = true;
                    pageNo = pageNo + 1;
                    if (webServiceManager == null) {
                        webServiceManager = new WebServiceManager();
                    }
                    webServiceManager.executeSearchKeywords(SearchResultsListViewActivity.this, pageNo, searchKey);
                }
            }
        });

        showLoadingViewPage(false);
    }

    /**
     * The flag becomes the new loadingMore value: false re-enables scroll requests, and true keeps
     * them blocked and removes the footer. Products are appended to the adapter's list, but they
     * are dropped if loadPage has not yet created the adapter.
     */
    public void loadMore(List<Product> products, boolean loadMore) {
        loadingMore = loadMore;
        if (loadMore) {
            listLoadingFooter(false);
        }
        if (adapter != null) {
            adapter.getProducts().addAll(products);
            adapter.notifyDataSetChanged();
        }
    }


    private void showLoadingViewPage(boolean bool) {
        progressLayout = (LinearLayout) findViewById(R.id.progressLevel);
        if (bool) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void setSearchingForMsg(String searchKey) {
        TextView msg = (TextView) findViewById(R.id.waitingMsg);
        msg.setText("Searching for '" + searchKey + "'");
    }

    /**
     * true re-adds the footer; false hides it and detaches it from the list.
     */
    private void listLoadingFooter(boolean b) {
        if (b) {
            list.addFooterView(mFooterView);
        } else {
            mFooterView.setVisibility(View.GONE);
            list.removeFooterView(mFooterView);
        }
    }


    public int getDepId() {
        return depId;
    }

    public void setDepId(int depId) {
        this.depId = depId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * The adapter must already exist, which requires that loadPage has run. The cart results go to
     * the adapter, its controls are re-enabled and the rows are redrawn; the two methods below do
     * the same for wishlist and favorites.
     */
    public void updateCartButtons(List<AddedToCartResultDescriptor> resultDescriptorListCart) {
        adapter.setAddedToCartResultDescriptorList(resultDescriptorListCart);
        adapter.setIsUiEnabled(true);
        adapter.notifyDataSetChanged();
    }

    public void updateWishlistButtons(List<AddedToWishlistResultDescriptor> resultDescriptorListWishlist) {
        adapter.setAddedToWishlistResultDescriptorList(resultDescriptorListWishlist);
        adapter.setIsUiEnabled(true);
        adapter.notifyDataSetChanged();
    }

    public void updateFavoritesListButtons(List<AddedToFavoritesListResultDescriptor> resultDescriptorListFavorites) {
        adapter.setAddedToFavoritesResultDescriptorList(resultDescriptorListFavorites);
        adapter.setIsUiEnabled(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        // Restart the screen when returning to it so the results are reloaded
        if (isNew == false) {
            finish();
            startActivity(getIntent());
        }
        isNew = false;
        super.onResume();
    }
}
