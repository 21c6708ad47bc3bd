/*
 * Starts the UserAutoAuthenticate service directly with the demo customer's username and password
 * extras. It then checks the login from both sides: the user in the app's OnlineShop, and the
 * session the test server holds for that user.
 */
package com.quateza.onlineshop.smartmart.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quateza.onlineshop.smartmart.ShopTestCase;
import com.quateza.onlineshop.smartmart.activities.BaseFragmentActivity;
import com.quateza.onlineshop.smartmart.model.OnlineShop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UserAutoAuthenticateTest extends ShopTestCase {

	/** The service started with username and password logs in, broadcasts and stops. */
	@Test
	public void serviceLogsInAndBroadcasts() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAutoAuthenticate.class);
		intent.putExtra("username", DEMO_EMAIL);
		intent.putExtra("password", DEMO_PASSWORD);
		// startCommand(0, 1) delivers the intent with flags 0 and start id 1 after create().
		UserAutoAuthenticate service = Robolectric.buildService(UserAutoAuthenticate.class, intent).create().startCommand(0, 1).get();
		// The test waits for the service to stop itself and then reads the broadcasts, so the
		// broadcast must go out before the stop.
		waitFor("the broadcast", () -> shadowOf(service).isStoppedBySelf());
		// The login broadcast must be the first intent the application broadcasts.
		assertEquals(BaseFragmentActivity.BROADCAST_ACTION, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		assertTrue(OnlineShop.getInstance().getUser().isLoggedIn());
		assertEquals(DEMO_ID, OnlineShop.getInstance().getUser().getId());
		// The token the app keeps must be one the server holds for DEMO_ID.
		assertTrue(serverHoldsSession(DEMO_ID, OnlineShop.getInstance().getAuthenticityToken()));
	}
}
