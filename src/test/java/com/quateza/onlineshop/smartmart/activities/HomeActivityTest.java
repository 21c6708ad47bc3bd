package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;
import com.quateza.onlineshop.smartmart.model.BannersStore;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.model.SlidersStore;
import com.quateza.onlineshop.smartmart.view.HorizontalList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeActivityTest extends ShopTestCase {

	/** At start Home shows the banner and the five department sliders. */
	@Test
	public void homeShowsBannerAndSliders() {
		HomeActivity home = start(HomeActivity.class);
		waitFor("the banner", () -> !shown(home.findViewById(R.id.bannerProgress)));
		waitFor("the sliders", () -> shown(home.findViewById(R.id.slider5Container)) && shown(home.findViewById(R.id.slider1Container)));
		assertEquals(5, SlidersStore.getInstance().getSliders().size());
		// A slider's picture opens its product: slider1 shows the first slider.
		ViewGroup row = (ViewGroup) ((HorizontalList) home.findViewById(R.id.slider1)).getChildAt(0);
		row.getChildAt(0).findViewById(R.id.thumbnail).performClick();
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(SlidersStore.getInstance().getSliders().get(0).getProducts().get(0).getId(), details.getIntExtra("productId", -1));
	}

	/** Going back Home, with the banners already stored, shows the banner again. */
	@Test
	public void secondHomeShowsStoredBanner() {
		start(HomeActivity.class);
		waitFor("the stored banners", () -> !BannersStore.getInstance().getBanners().isEmpty());
		HomeActivity second = start(HomeActivity.class);
		waitFor("the stored banner", () -> !shown(second.findViewById(R.id.bannerProgress)));
	}

	/** A session saved in the "cookies" preferences logs the customer in at start. */
	@Test
	public void autoLoginFromSavedSession() {
		OnlineShop.savePrefs(RuntimeEnvironment.getApplication().getSharedPreferences("cookies", Context.MODE_PRIVATE), DEMO_ID, DEMO_TOKEN);
		HomeActivity home = start(HomeActivity.class);
		assertTrue(OnlineShop.getInstance().getUser().isLoggedIn());
		assertEquals(DEMO_TOKEN, OnlineShop.getInstance().getAuthenticityToken());
		// The action bar asks the server for the customer's cart: 2 + 5 + 1 items.
		TextView count = (TextView) home.findViewById(R.id.count_cart);
		waitFor("the cart count", () -> count.getText().toString().equals("(8)"));
	}
}
