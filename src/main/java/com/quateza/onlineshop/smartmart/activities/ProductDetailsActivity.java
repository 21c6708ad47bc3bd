/*
 * Shows one product's details and lets the user add it to the cart, wishlist or favorites.
 * onCreate reads productId and productName from the intent extras and reports a screen view.
 * onPostCreate shows the progress layout and asks WebServiceManager for the product. loadPage then
 * fills the views from a Product, wires the buttons and reveals the content. The three add buttons
 * share the isUiEnabled flag as a one-press lock, which a 5 s timer or getCartCount releases. The
 * quantity stays between 1 and 100 and changes by single taps or by holding a button, which
 * RptUpdater repeats every 300 ms through repeatUpdateHandler.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.globals.MyProperties;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.model.Product;
import com.quateza.onlineshop.smartmart.utils.TitleUtils;
import com.quateza.onlineshop.smartmart.view.CustomRatingBar;
import com.quateza.onlineshop.smartmart.view.TitleView;
import com.quateza.onlineshop.smartmart.webservices.AddCart;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

public class ProductDetailsActivity extends BaseActivity {

    /**
     * Holds the last image dialog opened, so that a new tap can dismiss it before building
     * another.
     */
    private ProductImageDialog productImageDialog;
    private WebServiceManager webServiceManager;
    private AddCart addCartServiceInstance;
    private ImageButton incrementQtyBtn;
    private ImageButton decrementQtyBtn;
    private ImageButton addToCartBtn;
    private ImageButton addToWishlistBtn;
    private ImageButton addToFavortiesListBtn;
    private CustomRatingBar customRatingBar;
    private Product product;
    private TextView qty;
    private LinearLayout progressLayout, contentsLayout;

    /**
     * Created with the activity on the main thread, so every RptUpdater it runs executes on the UI
     * thread and may touch qty.
     */
    private Handler repeatUpdateHandler = new Handler();
    /**
     * These flags are true only while a long press is held; RptUpdater checks the increment flag
     * first.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;

    /**
     * Mirrors the quantity last parsed from the qty text; increment and decrement overwrite it on
     * each call.
     */
    int amount = 1;
    /**
     * The defaults -1 and "undefined" stay in place when the intent has no extras, and are then
     * sent to the tracker and the backend as they are.
     */
    private int productId = -1;
    private String productName = "undefined";
    private boolean isUiEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_details);

        // Get Product id from previous screen
        if(getIntent().getExtras() != null){
            // If extras exist but a key is missing, getInt yields 0 and getString yields null, so
            // the defaults are replaced.
            productId = getIntent().getExtras().getInt("productId");
            productName = getIntent().getExtras().getString("productName");
        }

        customRatingBar = (CustomRatingBar) findViewById(R.id.rating);
        customRatingBar.setContext(this);

        // The product name goes into the screen name, so each product's views are reported as a
        // separate screen.
        mTracker.setScreenName("Product Screen: " + productName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The progress layout stays visible until loadPage finishes and calls
        // showLoadingViewPage(false).
        showLoadingViewPage(true);

        // Get product details from backend
        int userId = OnlineShop.getInstance().getUser().getId();

        // The manager is created lazily; the same null check is repeated before every backend
        // call, so any entry point can be first.
        if(webServiceManager == null){
            webServiceManager = new WebServiceManager();
        }

        // Runs on every onPostCreate, so the details are fetched again whenever the activity is
        // recreated, for example after rotation.
        webServiceManager.executeGetProductDetail(this, userId, productId, productName);
    }

    @Override
    protected void onPause() {
        if (addCartServiceInstance != null) {
            if (addCartServiceInstance.getAlert() != null) {
                addCartServiceInstance.getAlert().dismiss();
            }
            if (addCartServiceInstance.getLoadingDialog() != null) {
                addCartServiceInstance.getLoadingDialog().dismiss();
            }
        }
        super.onPause();
    }

    /**
     * Stores the product before posting the UI work, so updateAdd... and onBackPressed can use it
     * later. runOnUiThread lets this be called from a worker thread and runs inline when already
     * on the UI thread.
     */
    public void loadPage(final Product product) {

        this.product = product;

        runOnUiThread(new Runnable() {
            // Kept as a field of the runnable so the Picasso callback below can reach it.
            private ImageView productImage;

            @Override
            public void run() {
                TitleView productTitle = (TitleView) findViewById(R.id.title_product_details);
                final String fontPath = "fonts/FiraSans-Light.otf";
                final Typeface tfProductName = Typeface.createFromAsset(ProductDetailsActivity.this.getAssets(), fontPath);

                productImage = (ImageView) findViewById(R.id.imageUrl);
                final TextView priceTag = (TextView) findViewById(R.id.priceTag);
                final TextView newPriceTag = (TextView) findViewById(R.id.newPriceTag);
                TextView description = (TextView) findViewById(R.id.desc);

                incrementQtyBtn = (ImageButton) findViewById(R.id.incrementQty);
                decrementQtyBtn = (ImageButton) findViewById(R.id.decrementQty);
                qty = (TextView) findViewById(R.id.qty);
                addToCartBtn = (ImageButton) findViewById(R.id.addToCart);
                addToWishlistBtn = (ImageButton) findViewById(R.id.addToWishlist);
                addToFavortiesListBtn = (ImageButton) findViewById(R.id.addToFavoritesList);

                // The average rating is cut to whole stars, so 3.7 shows 3.
                customRatingBar.setStars((int) product.getAverageRating());

                productTitle.setTypeface(tfProductName);
                // The name is formatted by TitleUtils and parsed as HTML, so tags in the returned
                // string become styled spans.
                productTitle.setTitleTextViewText(Html.fromHtml(TitleUtils.getFormattedTitle(product.getName())), TextView.BufferType.SPANNABLE);

                final String fontPathPrice = "fonts/FiraSans-Light.otf";
                final String fontPathProductName = "fonts/FiraSans-Regular.otf";
                final String fontPathQty = "fonts/FiraSans-Book.otf";

                final Typeface tf = Typeface.createFromAsset(ProductDetailsActivity.this.getAssets(), fontPathPrice);
                final Typeface tf2 = Typeface.createFromAsset(ProductDetailsActivity.this.getAssets(), fontPathProductName);
                final Typeface tf3 = Typeface.createFromAsset(ProductDetailsActivity.this.getAssets(), fontPathQty);

                qty.setTypeface(tf3);

                // The image is loaded only when the product has no thumbnail. It becomes visible
                // only on success; on error it keeps the visibility set in the layout.
                if (product.getThumbnail() == null)
                    Picasso.with(ProductDetailsActivity.this).load(product.getImageUrl()).into(productImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            productImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                        }
                    });

                // Each tap dismisses any dialog still showing, then builds a new one that loads
                // the full image URL again.
                productImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (productImageDialog != null && productImageDialog.getDialog() != null && productImageDialog.getDialog().isShowing()) {
                            productImageDialog.getDialog().dismiss();
                        }

                        productImageDialog = new ProductImageDialog(ProductDetailsActivity.this, product.getImageUrl());
                        productImageDialog.getDialog().show();
                    }
                });

                // On sale, priceTag shows the old price struck through and newPriceTag shows the
                // current one; for example, old 200 and price 150 give a crossed "200 EGP" beside
                // "150 EGP". Otherwise newPriceTag is left as the layout set it.
                if (product.hasSale()) {
                    priceTag.setText(product.getOldPrice() + " EGP");
                    priceTag.setPadding(10, 0, 10, 0);
                    priceTag.setTypeface(tf);
                    priceTag.setPaintFlags(priceTag.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    newPriceTag.setText(product.getPrice() + " EGP");
                    newPriceTag.setPadding(10, 0, 10, 0);
                    newPriceTag.setTypeface(tf);
                } else {
                    priceTag.setText(product.getPrice() + " EGP");
                    priceTag.setPadding(10, 0, 10, 0);
                }
                description.setText(product.getDescription());
                description.setTypeface(tf2);

                // Sets the flag and posts the first RptUpdater, which reposts itself while the
                // flag holds. Returning false leaves the long click unconsumed, so releasing the
                // button also performs a click and adds one more step.
                incrementQtyBtn.setOnLongClickListener(new View.OnLongClickListener(){
                    @Override
                    public boolean onLongClick(View arg0) {
                        mAutoIncrement = true;
                        repeatUpdateHandler.post( new RptUpdater() );
                        return false;
                    }
                });

                // ACTION_UP, or ACTION_CANCEL when a parent takes the gesture, ends the repeat.
                // Returning false lets the button's own click and long-click handling still see
                // every event.
                incrementQtyBtn.setOnTouchListener(new View.OnTouchListener(){
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if( (event.getAction()==MotionEvent.ACTION_UP) || (event.getAction()==MotionEvent.ACTION_CANCEL) ) {
                            mAutoIncrement = false;
                        }
                        return false;
                    }
                });

                // Mirrors the increment button: the long press starts repeated decrements and
                // touch up or cancel stops them.
                decrementQtyBtn.setOnLongClickListener(new View.OnLongClickListener(){
                    @Override
                    public boolean onLongClick(View arg0) {
                        mAutoDecrement = true;
                        repeatUpdateHandler.post( new RptUpdater() );
                        return false;
                    }
                });

                decrementQtyBtn.setOnTouchListener(new View.OnTouchListener(){
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if( (event.getAction()==MotionEvent.ACTION_UP) || (event.getAction()==MotionEvent.ACTION_CANCEL) ) {
                            mAutoDecrement = false;
                        }
                        return false;
                    }
                });

                // Single taps step by one; increment re-reads the qty text each time.
                incrementQtyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        increment();
                    }
                });

                decrementQtyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        decrement();
                    }
                });

                // Items already in a list show the "done" image and get a disabled button, so they
                // cannot be added twice.
                if (product.isInCart()) {
                    addToCartBtn.setImageResource(R.drawable.add_cart_done);
                    addToCartBtn.setEnabled(false);
                } else {
                    addToCartBtn.setImageResource(R.drawable.add_cart);
                }

                if (product.isInWishlist()) {
                    addToWishlistBtn.setImageResource(R.drawable.add_wishkist_done);
                    addToWishlistBtn.setEnabled(false);
                } else {
                    addToWishlistBtn.setImageResource(R.drawable.add_wishlist);
                }

                if (product.isInFavoritesList()) {
                    addToFavortiesListBtn.setImageResource(R.drawable.add_favorite_done);
                    addToFavortiesListBtn.setEnabled(false);
                } else {
                    addToFavortiesListBtn.setImageResource(R.drawable.add_favorite);
                }

                addToCartBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // isUiEnabled is shared by all three action buttons. A logged-in press on
                        // any one blocks the others until the 5 s timer or getCartCount sets it
                        // back to true.
                        if(isUiEnabled){

                            isUiEnabled = false;
                            // Parsed from the qty text, which increment and decrement keep between
                            // 1 and 100.
                            int qtyAmount = Integer.valueOf(qty.getText().toString());

                            if(OnlineShop.getInstance().getUser().isLoggedIn()){

                                int userId = OnlineShop.getInstance().getUser().getId();

                                if(webServiceManager == null)
                                    webServiceManager = new WebServiceManager();

                                // The cart call sends the productId from the intent, while the
                                // wishlist and favorites calls send product.getId().
                                webServiceManager.executeAddCart(ProductDetailsActivity.this, productId, qtyAmount, userId, OnlineShop.getInstance().getAuthenticityToken());

                                // Each press makes a new Timer. Its task fires after 5000 ms on
                                // the timer's own thread, so the flag reset is posted back to the
                                // UI thread.
                                final Timer buttonTimer = new Timer();
                                buttonTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                isUiEnabled = true;
                                            }
                                        });
                                    }
                                }, 5000);
                            } else {
                                // Guests are sent to login with no transition animation and
                                // nothing is sent to the backend, so the buttons stay enabled.
                                isUiEnabled = true;
                                Intent intent = new Intent(ProductDetailsActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                            }
                        }
                    }
                });

                // Same lock, login check and 5 s release as the cart button, but no quantity is
                // sent.
                addToFavortiesListBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(isUiEnabled){

                            isUiEnabled = false;

                            if(OnlineShop.getInstance().getUser().isLoggedIn()){

                                int userId = OnlineShop.getInstance().getUser().getId();

                                if(webServiceManager == null)
                                    webServiceManager = new WebServiceManager();

                                webServiceManager.executeAddFavouritesList(ProductDetailsActivity.this, product.getId(), userId, OnlineShop.getInstance().getAuthenticityToken());

                                final Timer buttonTimer = new Timer();
                                buttonTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                isUiEnabled = true;
                                            }
                                        });
                                    }
                                }, 5000);
                            } else {
                                // Released at once because no request is made for guests.
                                isUiEnabled = true;
                                Intent intent = new Intent(ProductDetailsActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                            }
                        }
                    }
                });

                // Same pattern as favorites, calling the wishlist service instead.
                addToWishlistBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(isUiEnabled){

                            isUiEnabled = false;

                            if(OnlineShop.getInstance().getUser().isLoggedIn()){

                                int userId = OnlineShop.getInstance().getUser().getId();

                                if(webServiceManager == null)
                                    webServiceManager = new WebServiceManager();

                                webServiceManager.executeAddWishlist(ProductDetailsActivity.this, product.getId(), userId, OnlineShop.getInstance().getAuthenticityToken());

                                final Timer buttonTimer = new Timer();
                                buttonTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                isUiEnabled = true;
                                            }
                                        });
                                    }
                                }, 5000);
                            } else {
                                isUiEnabled = true;
                                Intent intent = new Intent(ProductDetailsActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                            }
                        }
                    }
                });

                // The content is revealed only after every view and listener is set.
                showLoadingViewPage(false);
            }
        });
    }

    /**
     * Stores the new count globally, releases the button lock before the 5 s timer would, and
     * passes the count to cartMenuItemUpdate.
     */
    @Override
    public void getCartCount(int cartCount) {
        MyProperties.getInstance().setCartItemsCount(cartCount);
        isUiEnabled = true;
        cartMenuItemUpdate(cartCount);
    }

    /**
     * Ignored for guests and before onCreate has found the rating bar; fractions are cut to whole
     * stars.
     */
    public void setRating(float rating) {
        if (customRatingBar != null && OnlineShop.getInstance().getUser().isLoggedIn()) {
            customRatingBar.setStars((int) rating);
        }
    }

    /**
     * Looks up both layouts on every call; exactly one of them is visible afterwards.
     */
    private void showLoadingViewPage(boolean show) {
        progressLayout = (LinearLayout) findViewById(R.id.progressLevel);
        contentsLayout = (LinearLayout) findViewById(R.id.contents);

        progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        contentsLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }


    /**
     * Guests send nothing; otherwise the rating goes to the backend for the intent's productId.
     */
    public void rateProduct(int rating){

        if(OnlineShop.getInstance().getUser().isLoggedIn()){

            if(webServiceManager == null)
                webServiceManager = new WebServiceManager();

            webServiceManager.executeRate(this, productId, rating);
        }
    }

    /**
     * These accessors let code outside the click handlers read the button lock or release it.
     */
    public boolean isUiEnabled() {
        return isUiEnabled;
    }

    public void setIsUiEnabled(boolean isUiEnabled) {
        this.isUiEnabled = isUiEnabled;
    }

    /**
     * Needs loadPage to have run, since product and addToCartBtn are null before it. Marks the
     * product and locks the button in its "done" state.
     */
    public void updateAddToCartButton(){
        product.setInCart(true);
        addToCartBtn.setImageResource(R.drawable.add_cart_done);
        addToCartBtn.setEnabled(false);
    }

    public void updateAddToWishListButton(){
        product.setInWishlist(true);
        addToWishlistBtn.setImageResource(R.drawable.add_wishkist_done);
        addToWishlistBtn.setEnabled(false);
    }

    public void updateAddToFavoritesListButton(){
        product.setInFavoritesList(true);
        addToFavortiesListBtn.setImageResource(R.drawable.add_favorite_done);
        addToFavortiesListBtn.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // Copies the rating bar's current value back onto the product before leaving; skipped if
        // the product never loaded.
        if(product!=null)
        product.setAverageRating(customRatingBar.getRating());
        super.onBackPressed();
    }

    private void increment(){ // Increment quantity, capped at 100
        // Re-reads the text each time, so the cap is checked against what is shown: 99 becomes
        // 100, and 100 stays 100.
        amount = Integer.valueOf(qty.getText().toString());
        if (amount < 100) {
            qty.setText(String.valueOf(++amount));
        }
    }

    private void decrement(){ // Decrement quantity, not below 1

        amount = Integer.valueOf(qty.getText().toString());
        // For example, 2 becomes 1, and 1 stays 1.
        if (amount > 1) {
            qty.setText(String.valueOf(--amount));
        }
    }

    /**
     * Each run makes one step and schedules a fresh instance 300 ms later while its flag is set.
     * Once touch up clears the flag, the next run posts nothing and the chain ends. At a limit it
     * keeps posting, but the value no longer changes.
     */
    class RptUpdater implements Runnable {
        public void run() {
            if( mAutoIncrement ) {
                increment();
                repeatUpdateHandler.postDelayed( new RptUpdater(), 300);
            } else if( mAutoDecrement ) {
                decrement();
                repeatUpdateHandler.postDelayed( new RptUpdater(), 300);
            }
        }
    }
}
