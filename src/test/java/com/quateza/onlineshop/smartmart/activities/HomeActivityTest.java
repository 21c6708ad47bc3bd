package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;

import org.junit.Test;

public class HomeActivityTest extends ShopTestCase {

	@Test
	public void homeShowsBannerAndSliders() {
		HomeActivity home = start(HomeActivity.class);
		waitFor("the banner", () -> !shown(home.findViewById(R.id.bannerProgress)));
		waitFor("the sliders", () -> shown(home.findViewById(R.id.slider5Container)) && shown(home.findViewById(R.id.slider1Container)));
		assertEquals(5, com.quateza.onlineshop.smartmart.model.SlidersStore.getInstance().getSliders().size());
	}
}
