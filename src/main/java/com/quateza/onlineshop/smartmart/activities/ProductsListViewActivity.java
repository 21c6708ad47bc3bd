/*
 * Shows one department's products as a paged list. onCreate reads the department id and name from
 * the intent, stores a fresh FilterAnalyzer carrying that id in the OnlineShop singleton, and sets
 * the title; onPostCreate then wires the filter and sort buttons and requests the first page
 * through WebServiceManager. loadPage builds the ListView and adapter from a batch of products,
 * and loadMore appends later batches to that same adapter. Paging depends on the shared filter's
 * page number and on the loadingMore flag, which the scroll listener, loadMore and
 * fetchProductsByFilter all read or write. The update*Buttons methods pass cart, wishlist and
 * favorites results to the adapter, so they rely on loadPage having run first.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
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
import com.quateza.onlineshop.smartmart.model.AddedToFavoritesListResultDescriptor;
import com.quateza.onlineshop.smartmart.model.AddedToWishlistResultDescriptor;
import com.quateza.onlineshop.smartmart.model.FilterAnalyzer;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.model.Product;
import com.quateza.onlineshop.smartmart.utils.TitleUtils;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

import java.util.List;

public class ProductsListViewActivity extends BaseActivity {

    /**
     * Stays -1 when the intent has no extras; with extras, getInt gives 0 if the depId key is
     * absent.
     */
    private int depId = -1;
    /**
     * While true, the scroll listener sends no further page requests; it is set when a request
     * goes out and stays set after loadMore is passed true.
     */
    private boolean loadingMore;
    private String depName = "undefined";

    private SortDialog sortDialog;
    private FilterDialog filterDialog;
    private WebServiceManager webServiceManager;
    private ListView list;
    private View mFooterView;
    private ProductsAdapter adapter;
    private LinearLayout progressLayout;
    /**
     * True only between onCreate and the first onResume; onResume uses it to tell a first start
     * from a return to the screen.
     */
    private boolean isNew;



    TextView departmentName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isNew = true;
        // Initiate Activity
        super.onCreate(savedInstanceState);
        // Set the intent action to the activity's class name
        getIntent().setAction(this.getClass().getSimpleName());

        // Restores the cart badge from the count kept in MyProperties.
        cartMenuItemUpdate(MyProperties.getInstance().getCartItemsCount());
        // Set content view
        setContentView(R.layout.products_view);

        // Get department id and department name from intent
        if(getIntent().getExtras() != null) {
            // Read only when extras exist, so a launch without extras keeps the -1 and "undefined"
            // defaults.
            depId = getIntent().getExtras().getInt("depId");
            depName = getIntent().getExtras().getString("depName");
        }
        // Attach the department id to the filter analyzer object
        OnlineShop.getInstance().setAppliedFilter(new FilterAnalyzer(false));
        // A new FilterAnalyzer replaces the singleton's previous filter, so criteria and page
        // number from an earlier screen do not carry over; the scroll listener and
        // fetchProductsByFilter read this shared instance.
        OnlineShop.getInstance().getAppliedFilter().setDepId(depId);
        // Create a Typeface object, set it to the typeface path
        String fontPath = "fonts/FiraSans-Light.otf";
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
        // Get the department title
        departmentName = (TextView) findViewById(R.id.title_departmentName);
        departmentName.setTypeface(tf);
        // The department name is formatted by TitleUtils and then rendered as HTML markup.
        departmentName.setText(Html.fromHtml(TitleUtils.getFormattedTitle(depName)), TextView.BufferType.SPANNABLE);
        // Send tracking data regrading the current screen
        mTracker.setScreenName("Shop Screen: " + depName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The progress panel stays visible until loadPage or loadMore hides it.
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
     * Dismissing the filter dialog here keeps it from staying attached to an activity that
     * onResume may finish and restart.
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
        // Each call builds a new adapter from the given batch and replaces any earlier one;
        // loadMore later appends to this adapter's list.
        list = (ListView) findViewById(R.id.products_list);
        adapter = new ProductsAdapter(this, products);

        // The footer is inflated and added once, so a later loadPage finds it present and does not
        // stack a second one. It goes in before setAdapter, which older ListView versions require,
        // and isSelectable false keeps it from taking clicks.
        if(list.getFooterViewsCount() < 1){
            mFooterView = LayoutInflater.from(this).inflate(R.layout.loading_view_footer, null);
            list.addFooterView(mFooterView,  null, false);
        }
        list.setAdapter(adapter);
        list.setEmptyView(findViewById(R.id.emptyElement));
        adapter.notifyDataSetChanged();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen product's id and name go to ProductDetailsActivity as extras, and
                // overridePendingTransition(0, 0) turns off the switch animation.
                Product product = (Product) (parent.getAdapter().getItem(position));
                Intent intent = new Intent(ProductsListViewActivity.this, ProductDetailsActivity.class);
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
                // Example: firstVisibleItem 12 and visibleItemCount 8 give 20; with 19 products
                // plus the footer, totalItemCount is also 20, so the bottom counts as reached.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((lastInScreen == totalItemCount) && loadingMore){

                }

                // The flag is set before the request because onScroll keeps firing while the
                // bottom stays visible, and each call would otherwise send another request.
                if(lastInScreen == totalItemCount && !loadingMore)
                {
                    loadingMore = true;
                    FilterAnalyzer filter = OnlineShop.getInstance().getAppliedFilter();
                    // The shared filter itself is advanced, from page N to N+1, so the same
                    // FilterAnalyzer describes the next page.
                    filter.setPageNumber(filter.getPageNumber() + 1);

                    if(webServiceManager == null)
                        webServiceManager = new WebServiceManager();

                    webServiceManager.executeApplyFilter(ProductsListViewActivity.this, filter);
                }
            }
        });
        showLoadingViewPage(false);
    }

    /**
     * Append the next page of fetched products to the list
     * @param products List<Product>
     */
    public void loadMore(List<Product> products, boolean loadMore) {
        showLoadingViewPage(false);
        // With true the flag stays set and the loading footer is removed, so scrolling requests no
        // more pages; with false the next bottom reach requests another page.
        loadingMore = loadMore;

        if(loadMore)
            listLoadingFooter(false);

        // adapter is null until loadPage has run; in that case the batch is dropped.
        if(adapter != null){
            adapter.getProducts().addAll(products);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * loadMore calls this with false, which hides the footer and detaches it from the list.
     */
    private void listLoadingFooter(boolean add){
        if(add)
            list.addFooterView(mFooterView);
        else {
            mFooterView.setVisibility(View.GONE);
            list.removeFooterView(mFooterView);
        }
    }

    /**
     * Keeps the stored cart count and the menu badge in step whenever a new count is reported.
     */
    @Override
    public void getCartCount(int cartCount) {
        // Persist new cart count
        MyProperties.getInstance().setCartItemsCount(cartCount);
        // Update the cart bubble
        cartMenuItemUpdate(cartCount);
    }

    // Initialize Filter Dialog
    private void initFilterDialog()
    {
        // The dialog is built for the current department id and shown before its response
        // listeners are attached.
        filterDialog = new FilterDialog(ProductsListViewActivity.this, depId);
        filterDialog.getDialog().show();
        filterDialog.setResponseListeners();
    }

    // Initialize SortDialog
    private void initSortDialog()
    {
        sortDialog = new SortDialog(ProductsListViewActivity.this, depId);
        sortDialog.getDialog().show();
        sortDialog.setResponseListeners();
    }

    // Fetch filtered products according to existing filter parameters
    public void fetchProductsByFilter(boolean applyCustomFilter)
    {
        // Only a user-applied filter brings the loading panel back with a status text; the first
        // load from onPostCreate has already shown it.
        if(applyCustomFilter) {
            showLoadingViewPage(true);
            ((TextView)findViewById(R.id.loadingStatus)).setText("Applying filter");
        }
        if(webServiceManager == null)
            webServiceManager = new WebServiceManager();

        webServiceManager.executeApplyFilter(ProductsListViewActivity.this, OnlineShop.getInstance().getAppliedFilter());
        // Clearing loadingMore re-enables scroll-triggered paging for the newly filtered list.
        loadingMore = false;
    }

    /**
     * Must run after loadPage, because it uses the adapter that loadPage creates; the wishlist and
     * favorites variants below have the same requirement.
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

    public void updateFavoritesListButtons(List<AddedToFavoritesListResultDescriptor> resultDescriptorListFavorites) {
        // Attach response to product list
        adapter.setAddedToFavoritesResultDescriptorList(resultDescriptorListFavorites);
        // Enable UI
        adapter.setIsUiEnabled(true);
        adapter.notifyDataSetChanged();
    }

    private void showLoadingViewPage(boolean show) {
        // The progress view is looked up on every call, so this works from onPostCreate as well as
        // from later callbacks.
        progressLayout = (LinearLayout)findViewById(R.id.progressLevel);
        progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        // Any resume after the first finishes this instance and restarts it with the same intent,
        // so returning to the screen re-runs onCreate with a fresh filter and fetches the first
        // page again.
        if (isNew == false) {
            finish();
            startActivity(getIntent());
        }
        isNew = false;
        super.onResume();
    }
}
