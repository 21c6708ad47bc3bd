/*
 * Runs the home screen, which has a banner area that fades through downloaded banner images and up
 * to five horizontal product sliders. On create, a user who is not logged in is restored from the
 * "cookies" preferences by autoLogin, and a one-shot broadcast receiver is registered to refresh
 * the options menu. Banners come from the BannersStore singleton or a web fetch. loadBanner
 * requests each non-video banner bitmap through Volley, and the first bitmap to arrive starts a
 * looping animate/repeatAnim chain. Sliders are loaded in onPostCreate, after a serialized image
 * cache map is read from disk; that map is handed through each SlidersAdapter in turn.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.controllers.SlidersAdapter;
import com.quateza.onlineshop.smartmart.model.BannerItem;
import com.quateza.onlineshop.smartmart.model.BannersStore;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.model.Slider;
import com.quateza.onlineshop.smartmart.model.SlidersStore;
import com.quateza.onlineshop.smartmart.model.VolleySingleton;
import com.quateza.onlineshop.smartmart.view.HorizontalList;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"deprecation", "unchecked"})
public class HomeActivity extends BaseActivity {

    // Holds only the adapter of the most recent loadSlider call, since each call replaces it.
    private SlidersAdapter adapter;
    private WebServiceManager webServiceManager;
    private BroadcastReceiver mReceiver;
    private IntentFilter intentFilter;
    private HorizontalList slider1ListView;
    private HorizontalList slider2ListView;
    private HorizontalList slider3ListView;
    private HorizontalList slider4ListView;
    private HorizontalList slider5ListView;
    // Raw image cache map, first empty, then replaced by the map deserialized in loadSliders, then
    // by each adapter's map, so every slider after the first gets the map left by the one before
    // it.
    private HashMap imagesHashMap;
    private ImageView slidingimage;
    // Set once by handleLoadedBitmap so that later bitmap responses do not start a second
    // animation chain on the same ImageView.
    private boolean animationStarted = false;
    // Name of the file in the app's files directory from which loadSliders deserializes the image
    // cache map.
    private String filename = "Image Cache";

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        slidingimage = (ImageView) findViewById(R.id.banner);
        imagesHashMap = new HashMap();

        // The receiver and auto-login are set up only for a user who is not logged in, so
        // mReceiver stays null otherwise.
        if (!OnlineShop.getInstance().getUser().isLoggedIn()) {

            intentFilter = new IntentFilter("com.quateza.smartmart.custom.intent.action.broadcast");

            // The receiver unregisters itself on its first broadcast, so the menu is refreshed at
            // most once.
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    HomeActivity.this.invalidateOptionsMenu();
                    unregisterReceiver(mReceiver);
                }
            };

            registerReceiver(mReceiver, intentFilter);

            // Runs after the receiver is registered; it only marks the user logged in when a
            // stored id and token are both present.
            autoLogin();

        }


        // BannersStore outlives this activity, so a later HomeActivity reuses the stored banner
        // list and only requests the bitmaps again.
        if (BannersStore.getInstance().getBanners().isEmpty()) {
            if (webServiceManager == null) {
                webServiceManager = new WebServiceManager();
            }
            webServiceManager.executeRetrieveImages(this);
        } else {
            loadBanner();
        }


        //Google Analytics Screen Name
        mTracker.setScreenName("Home Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    // mReceiver may be null (user already logged in) or already unregistered (broadcast received);
    // the empty catch absorbs an exception from either case.
    @Override
    protected void onDestroy() {
        try {
            this.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    // Uses the same lazily created webServiceManager as onCreate, so at most one is built per
    // activity.
    protected void onPostCreate(Bundle savedInstanceState) {

        if (SlidersStore.getInstance().getSliders().isEmpty()) {
            if (webServiceManager == null) {
                webServiceManager = new WebServiceManager();
            }

            webServiceManager.executeSliderDataRetriever(this);
        } else {
            loadSliders(SlidersStore.getInstance().getSliders());
        }

        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets onResume read extras delivered to an activity instance that
        // is being reused.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The "checkout" extra shows the confirmation once and is then removed, so later resumes
        // with the same intent do not show it again.
        Bundle b = getIntent().getExtras();

        if (b != null) {

            // getBoolean returns false for a missing key, so only an explicit true extra triggers
            // the confirmation.
            Boolean checkout = b.getBoolean("checkout");

            if (checkout != null && checkout) {
                addConfirmationButton(true, null);
                getIntent().removeExtra("checkout");
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing the home screen.
        moveTaskToBack(true);
    }

    // Shows banner imageIndex with a 1500 ms fade-in, a 100 ms pause, then a 4000 ms fade-out
    // (starting at 1600 ms and ending at 5600 ms); on end, repeatAnim moves to the next banner, so
    // the calls form a chain.
    private void animate(final ImageView imageView, final int imageIndex, final boolean forever) {


        int fadeInDuration = 1500; // Configure time values here
        int timeBetween = 100;
        int fadeOutDuration = 4000;

        // A banner whose bitmap has not arrived yet, or failed to load, is skipped at once in
        // favour of the next one.
        if (BannersStore.getInstance().getBanners().get(imageIndex).getBitmap() == null) {
            repeatAnim(imageView, imageIndex, forever);
        } else {

            imageView.setImageBitmap(BannersStore.getInstance().getBanners().get(imageIndex).getBitmap());
            imageView.setVisibility(View.VISIBLE);
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(fadeInDuration);

            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setStartOffset(fadeInDuration + timeBetween);
            fadeOut.setDuration(fadeOutDuration);

            AnimationSet animation = new AnimationSet(false);
            animation.addAnimation(fadeIn);
            animation.addAnimation(fadeOut);
            animation.setRepeatCount(1);
            imageView.setAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Hides the banner progress bar once a banner actually begins to show.
                    finishBannerLazyLoading();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    repeatAnim(imageView, imageIndex, forever);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    // Advances to the next index, or wraps to 0 after the last banner only when forever is true.
    // With 3 banners and index 2, size-1 is 2, which is not greater than 2, so it wraps to 0.
    private void repeatAnim(ImageView imageView, int imageIndex, boolean forever) {
        if (BannersStore.getInstance().getBanners().size() - 1 > imageIndex) {
            animate(imageView, imageIndex + 1, forever);
        } else if (forever) {
            animate(imageView, 0, forever);
        }
    }

    // Loads the image cache from disk, then builds each slider with its 1-based position in the
    // list as its index.
    public void loadSliders(List<Slider> sliders) {
        // Set index no. to each slider
        int sliderNo = 1;

        // Any failure while reading the cache is printed and ignored, and the sliders are still
        // built with whatever imagesHashMap already holds.
        try {

            //loading Images from local storage
            File file = new File(getApplicationContext().getFilesDir(), filename);

            // Creating an empty file lets openFileInput succeed. ObjectInputStream then throws
            // EOFException on the empty stream, and that is caught below, leaving the empty map
            // from onCreate in place.
            if (file.exists()) {
                //user has cached files
            } else {
                file.createNewFile();
            }

            FileInputStream fis = openFileInput(filename);
            try {
                ObjectInputStream ois = new ObjectInputStream(fis);

                imagesHashMap = (HashMap) ois.readObject();

                ois.close();
            } finally {
                fis.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Numbers sliders 1, 2, 3 and so on. Any slider from the sixth onwards falls into slot 5
        // in loadSlider, so with 7 sliders the seventh is the one that stays in slot 5.
        for (Slider slider : sliders) {
            loadSlider(slider, sliderNo);
            sliderNo += 1;
        }
    }

    // Builds an adapter from the current image map, binds it to the slot chosen by sliderIndex,
    // and takes the adapter's map back so the next slider shares it.
    private void loadSlider(Slider slider, int sliderIndex) {

        final String font = "fonts/FiraSans-Regular.otf";
        Typeface tf = Typeface.createFromAsset(getAssets(), font);

        adapter = new SlidersAdapter(HomeActivity.this, slider, sliderIndex, imagesHashMap);

        TextView sliderTitle;

        // Indexes 1 to 4 pick their own container; every other value, including 0 and values above
        // 5, uses the slot-5 views.
        if (sliderIndex == 1) {
            findViewById(R.id.slider1Container).setVisibility(View.VISIBLE);
            sliderTitle = (TextView) findViewById(R.id.slider1Title);
            slider1ListView = (HorizontalList) findViewById(R.id.slider1);
            slider1ListView.setAdapter(adapter);
            imagesHashMap = adapter.getImagesHashMap();
        } else if (sliderIndex == 2) {
            findViewById(R.id.slider2Container).setVisibility(View.VISIBLE);
            sliderTitle = (TextView) findViewById(R.id.slider2Title);
            slider2ListView = (HorizontalList) findViewById(R.id.slider2);
            slider2ListView.setAdapter(adapter);
            imagesHashMap = adapter.getImagesHashMap();
        } else if (sliderIndex == 3) {
            findViewById(R.id.slider3Container).setVisibility(View.VISIBLE);
            sliderTitle = (TextView) findViewById(R.id.slider3Title);
            slider3ListView = (HorizontalList) findViewById(R.id.slider3);
            slider3ListView.setAdapter(adapter);
            imagesHashMap = adapter.getImagesHashMap();
        } else if (sliderIndex == 4) {
            findViewById(R.id.slider4Container).setVisibility(View.VISIBLE);
            sliderTitle = (TextView) findViewById(R.id.slider4Title);
            slider4ListView = (HorizontalList) findViewById(R.id.slider4);
            slider4ListView.setAdapter(adapter);
            imagesHashMap = adapter.getImagesHashMap();
        } else {
            findViewById(R.id.slider5Container).setVisibility(View.VISIBLE);
            sliderTitle = (TextView) findViewById(R.id.slider5Title);
            slider5ListView = (HorizontalList) findViewById(R.id.slider5);
            slider5ListView.setAdapter(adapter);
            imagesHashMap = adapter.getImagesHashMap();
        }

        sliderTitle.setText(slider.getDepartmentName());
        sliderTitle.setTypeface(tf);

        // Refreshes the newly attached adapter so the list draws its items.
        adapter.notifyDataSetChanged();
    }

    // Hides the progress row for a slider slot, using the same index-to-slot mapping as
    // loadSlider, where anything outside 1 to 4 maps to slot 5.
    public void finishSliderLazyLoading(int sliderIndex) {

        LinearLayout progressBar;

        if (sliderIndex == 1) {
            progressBar = (LinearLayout) findViewById(R.id.progressLevel1);
        } else if (sliderIndex == 2) {
            progressBar = (LinearLayout) findViewById(R.id.progressLevel2);
        } else if (sliderIndex == 3) {
            progressBar = (LinearLayout) findViewById(R.id.progressLevel3);
        } else if (sliderIndex == 4) {
            progressBar = (LinearLayout) findViewById(R.id.progressLevel4);
        } else {
            progressBar = (LinearLayout) findViewById(R.id.progressLevel5);
        }

        progressBar.setVisibility(View.GONE);
    }

    public void finishBannerLazyLoading() {

        LinearLayout progressBar;

        progressBar = (LinearLayout) findViewById(R.id.bannerProgress);

        progressBar.setVisibility(View.GONE);
    }

    // Replaces the stored banner list with bannerList and starts loading its bitmaps.
    public void loadBanners(List<BannerItem> bannerList) {

        BannerItem youtube = new BannerItem();

        Drawable customBackImg = getApplicationContext().getResources().getDrawable(R.drawable.youtube_banner);
        Bitmap youtubeBitMap = ((BitmapDrawable) customBackImg).getBitmap();

        youtube.setBitmap(youtubeBitMap);
        youtube.setIsVideo(true);

        BannersStore.getInstance().setBanners(bannerList);
        loadBanner();

    }


    // Sends one bitmap request per non-video banner; an exception for one banner is printed and
    // the loop goes on with the rest.
    public void loadBanner() {
        for (BannerItem bannerItem : BannersStore.getInstance().getBanners()) {
            try {

                if (!bannerItem.isVideo()) {
                    loadBitmap(bannerItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // Width and height of 0 ask Volley to decode at full size. On success the bitmap is stored on
    // the banner and shown at once, then handleLoadedBitmap may start the animation. On error the
    // banner's bitmap stays null, so animate skips it.
    public void loadBitmap(final BannerItem bannerItem) {
        ImageRequest request = new ImageRequest(bannerItem.getImageUrl(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bmp) {
                bannerItem.setBitmap(bmp);
                slidingimage.setImageBitmap(bmp);
                try {
                    handleLoadedBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 0, null,

                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        //Couldn't load bitmap
                    }
                });
        VolleySingleton.getInstance().addToRequestQueue(request);
    }

    // synchronized together with the flag makes sure that only the first bitmap to arrive starts
    // the animation chain, always from index 0.
    public synchronized void handleLoadedBitmap() {
        if (!animationStarted) {
            animationStarted = true;
            animate(slidingimage, 0, true);
        }
    }

    // Reads the stored user id (default -1) and token (default empty) and restores the session
    // only when both are present; for example, id 0 with a token counts, because 0 > -1.
    public void autoLogin() {

        SharedPreferences settings = getSharedPreferences("cookies", MODE_PRIVATE);
        int userId = settings.getInt("userId", -1);
        String authToken = settings.getString("authToken", "");

        if (userId > -1 && !authToken.isEmpty()) {
            OnlineShop.getInstance().getUser().setId(userId);
            OnlineShop.getInstance().setAuthenticityToken(authToken);
            OnlineShop.getInstance().getUser().setLoggedIn(true);
        }
    }


}
