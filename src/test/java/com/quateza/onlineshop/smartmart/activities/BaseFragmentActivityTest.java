/*
 * Checks behaviour that ContactUsActivity takes from its base activity: the action bar's cart
 * count, its Home and cart links, and the alert shown when there is no network. Screens a click
 * starts are read from Robolectric's queue of started intents, one per click.
 */
package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class BaseFragmentActivityTest extends ShopTestCase {

	/**
	 * getNextStartedActivity takes the intent off the queue, so each call returns the screen
	 * started by the latest click still unread.
	 */
	private static String started(ContactUsActivity screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	/** The action bar shows the server's cart count and leads Home and to the cart (its search: SearchResultsListViewActivityTest). */
	@Test
	public void actionBarLeadsToItsScreens() {
		logInDemo();
		ContactUsActivity screen = start(ContactUsActivity.class);
		TextView count = (TextView) screen.findViewById(R.id.count_cart);
		// The count comes from the server after the screen opens; "(8)" is the demo account's cart
		// count.
		waitFor("the cart count", () -> count.getText().toString().equals("(8)"));
		screen.findViewById(R.id.logo).performClick();
		assertEquals(HomeActivity.class.getName(), started(screen));
		screen.findViewById(R.id.cart).performClick();
		assertEquals(CartListViewActivity.class.getName(), started(screen));
	}

	/** A screen opened with no active network tells the user to check the connection. */
	@Test
	public void offlineShowsConnectivityAlert() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network set, the screen's check at start finds no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		start(ContactUsActivity.class);
		// The alert is raised while the screen starts, so it can be read at once without waiting.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No connectivity", String.valueOf(shadowOf(alert).getTitle()));
		assertEquals("Please check your internet connection!", String.valueOf(shadowOf(alert).getMessage()));
	}
}
