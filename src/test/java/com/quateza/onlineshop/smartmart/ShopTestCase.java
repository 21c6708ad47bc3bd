package com.quateza.onlineshop.smartmart;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.quateza.onlineshop.smartmart.activities.ProductDetailsActivity;
import com.quateza.onlineshop.smartmart.globals.MyProperties;
import com.quateza.onlineshop.smartmart.model.BannersStore;
import com.quateza.onlineshop.smartmart.model.BrandsStore;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.model.SlidersStore;
import com.quateza.onlineshop.smartmart.model.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Base of the app's tests: one shop server stand-in on a free loopback port for the whole run, put
 * back to its shipped data and with the app's process-wide state cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {

	/** The demo customer's stored session in the server's data. */
	protected static final int DEMO_ID = 1;
	protected static final String DEMO_TOKEN = "0d3f5a7c9e1b2d4f6a8c0e2b4d6f8a1c";
	protected static final String DEMO_EMAIL = "demo@smartmart.example";
	protected static final String DEMO_PASSWORD = "demo1234";

	protected static ShopServer server;

	@Before
	public void startShop() {
		// The home banner carousel animates for ever: frames come only as the tests' clock moves.
		ShadowChoreographer.setPaused(true);
		if (server == null) {
			server = ShopServer.start(0);
		}
		System.setProperty("smartmart.host", server.getUrl());
		server.reset();
		OnlineShop.newInstance();
		BannersStore.getInstance().setBanners(new ArrayList<>());
		SlidersStore.getInstance().getSliders().clear();
		BrandsStore.getInstance().resetDialogState();
		BrandsStore.getInstance().clearAndSetBrands(new ArrayList<>(), null);
		MyProperties.getInstance().setCartItemsCount(-1);
		newVolleyQueue();
	}

	/**
	 * Volley sends a request only once the earlier one for the same address has been delivered on
	 * the main looper. Robolectric empties that looper after each test, so a delivery posted as a
	 * test ends would hold that address back for good: each test gets a new queue.
	 */
	private static void newVolleyQueue() {
		try {
			Field instance = VolleySingleton.class.getDeclaredField("instance");
			instance.setAccessible(true);
			VolleySingleton volley = (VolleySingleton) instance.get(null);
			if (volley != null) {
				Field queue = VolleySingleton.class.getDeclaredField("requestQueue");
				queue.setAccessible(true);
				((RequestQueue) queue.get(volley)).stop();
				instance.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs the demo customer in as the app's auto-login does from a saved session. */
	protected void logInDemo() {
		OnlineShop.getInstance().getUser().setId(DEMO_ID);
		OnlineShop.getInstance().getUser().setLoggedIn(true);
		OnlineShop.getInstance().setAuthenticityToken(DEMO_TOKEN);
	}

	/** Runs the main looper until the condition holds, while requests finish on their threads. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			settle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Runs what the main looper has due now and one frame later. */
	protected static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Whether the server holds this login: it answers a request that needs the session. */
	protected static boolean serverHoldsSession(int userId, String token) throws IOException {
		URL url = new URL(server.getUrl() + "/get_addresses?user_id=" + userId + "&authenticity_token=" + token);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			return connection.getResponseCode() == 200;
		} finally {
			connection.disconnect();
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** The screen built again from its intent and saved state, as Android does on a rotation. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T recreate(ActivityController<T> screen) {
		Bundle state = new Bundle();
		screen.pause().saveInstanceState(state).stop().destroy();
		return Robolectric.buildActivity((Class<T>) screen.get().getClass(), screen.get().getIntent()).setup(state).get();
	}

	protected static boolean shown(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/** Opens a product's details as a list row does, once they have arrived. */
	protected static ProductDetailsActivity openDetails(int productId, String productName) {
		Intent intent = new Intent().putExtra("productId", productId).putExtra("productName", productName);
		ProductDetailsActivity details = start(ProductDetailsActivity.class, intent);
		waitFor("the details", () -> shown(details.findViewById(R.id.contents)));
		return details;
	}

	/** The message of the latest alert dialog, null when none has been shown. */
	protected static String latestAlertText() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
	}

	/** The text of the TextView with this id inside view. */
	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The demo customer's "cart", "wishlist" or "favourite_list" as the server now holds it, keyed
	 * by product id (a cart line carries its "quantity").
	 */
	protected static JSONObject serverList(String list) {
		try (InputStream in = new URL(server.getUrl() + "/synchronize/" + list + "?user_id=" + DEMO_ID).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("OK");
		} catch (IOException | JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Drags the list's row sideways by half the list's width, as a finger does, from the middle of
	 * the given view in that row (one that takes no clicks, such as its price).
	 */
	protected static void swipe(ListView list, View from) {
		int[] listAt = new int[2];
		int[] fromAt = new int[2];
		list.getLocationInWindow(listAt);
		from.getLocationInWindow(fromAt);
		float x = fromAt[0] - listAt[0] + from.getWidth() / 2f;
		float y = fromAt[1] - listAt[1] + from.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x + list.getWidth() / 2f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + list.getWidth() / 2f, y, 0));
	}

	/**
	 * Swipes a row away as swipe does and lets only the app's request for it run: returns once the
	 * app, having its answer, asks for its next request, which is held.
	 */
	protected static void swipeHoldingWhatFollows(ListView list, View from) {
		List<Runnable> requests = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		swipe(list, from);
		waitFor("the swiped row's request", () -> !requests.isEmpty());
		requests.remove(0).run();
		waitFor("the app's next request", () -> !requests.isEmpty());
	}
}
