package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapActivityTest extends ShopTestCase {

	/** The in-transit order's status opens the map, which marks the delivery's position on its way. */
	@Test
	public void tracksOrderInTransit() {
		logInDemo();
		OrdersListViewActivity orders = start(OrdersListViewActivity.class);
		waitFor("the orders", () -> !shown(orders.findViewById(R.id.progressLevel)));
		ListView list = (ListView) orders.findViewById(R.id.orders_list);
		list.getAdapter().getView(2, null, list).findViewById(R.id.status).performClick();
		Intent intent = shadowOf(orders).getNextStartedActivity();
		assertEquals("R000003", intent.getStringExtra("order_number"));

		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
		TextView markers = markersOf(controller.get());
		waitFor("the delivery marker", () -> markers.getText().toString().contains("Delivery boy: "));
		controller.pause();

		// The server moves the delivery a tenth of the way from the shop (31.2156, 29.9553) to the
		// order's address (31.2417, 29.9650) at each poll.
		Matcher marker = Pattern.compile("Delivery boy: (\\S+), (\\S+)\n").matcher(markers.getText());
		assertTrue(marker.find());
		double part = (Double.parseDouble(marker.group(1)) - 31.2156) / (31.2417 - 31.2156);
		assertTrue(part > 0.05 && part <= 1.0);
		assertEquals(29.9553 + (29.9650 - 29.9553) * part, Double.parseDouble(marker.group(2)), 1e-9);
		assertTrue(markers.getText().toString().contains("Camera: " + marker.group(1) + ", " + marker.group(2) + ", zoom 17.0"));
	}

	/** Back on the map after a pause, the tracking goes on. */
	@Test
	public void keepsTrackingAfterPause() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("order_number", "R000003");
		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
		TextView markers = markersOf(controller.get());
		waitFor("the delivery marker", () -> markers.getText().toString().contains("Delivery boy: "));
		controller.pause();
		String paused = markers.getText().toString();

		controller.resume();
		waitFor("the next position", () -> !markers.getText().toString().equals(paused));
		controller.pause();
	}

	/** The maps stand-in's fragment view holds one text listing the markers and the camera. */
	private static TextView markersOf(MapActivity map) {
		View view = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		while (view instanceof ViewGroup) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		return (TextView) view;
	}
}
