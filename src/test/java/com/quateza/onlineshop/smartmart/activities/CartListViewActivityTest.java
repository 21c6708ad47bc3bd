package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;
import com.quateza.onlineshop.smartmart.model.OnlineShop;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CartListViewActivityTest extends ShopTestCase {

	/** The cart is shown, its quantities changed and sent with update, and a swiped row deleted on the server. */
	@Test
	public void changesQuantitiesUpdatesAndSwipesARowAway() {
		logInDemo();
		CartListViewActivity cart = start(CartListViewActivity.class);
		ListView list = cart.findViewById(R.id.cart_list);
		waitFor("the cart's rows", () -> list.getChildCount() > 1);
		assertEquals("Bananas 1kg", text(list.getChildAt(0).findViewById(R.id.title_cart)));
		assertEquals("8 Items", text(cart.findViewById(R.id.totalItems)));

		list.getChildAt(0).findViewById(R.id.incrementQty).performClick();
		list.getChildAt(0).findViewById(R.id.incrementQty).performClick();
		list.getChildAt(1).findViewById(R.id.decrementQty).performClick();
		settle();
		assertEquals("4", text(list.getChildAt(0).findViewById(R.id.qtyAmount)));
		assertEquals("9 Items", text(cart.findViewById(R.id.totalItems)));
		cart.findViewById(R.id.updateCartBtn).performClick();
		// The server holds the update before the app has its answer: wait for the answer.
		waitFor("the update", () -> "Cart was updated successfully.".equals(latestAlertText()));
		assertEquals(4, serverList("cart").optJSONObject("101").optInt("quantity"));
		assertEquals(4, serverList("cart").optJSONObject("113").optInt("quantity"));

		swipe(list, list.getChildAt(1).findViewById(R.id.priceTag));
		waitFor("the swiped row gone from the server", () -> !serverList("cart").has("113"));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("5 Items", text(cart.findViewById(R.id.totalItems)));
		assertEquals(1, serverList("cart").optJSONObject("119").optInt("quantity"));
	}

	/** An update past the stock is refused, the row says why and takes the change back. */
	@Test
	public void updatePastTheStockIsRefused() {
		logInDemo();
		CartListViewActivity cart = start(CartListViewActivity.class);
		ListView list = cart.findViewById(R.id.cart_list);
		waitFor("the cart's rows", () -> list.getChildCount() > 0);
		// The bananas are 2 in the cart, 40 in stock.
		for (int i = 0; i < 39; i++) {
			list.getChildAt(0).findViewById(R.id.incrementQty).performClick();
		}
		cart.findViewById(R.id.updateCartBtn).performClick();
		waitFor("the refusal", () -> shown(list.getChildAt(0).findViewById(R.id.details)));
		assertEquals("Only 40 in stock", text(list.getChildAt(0).findViewById(R.id.details)));
		assertEquals("2", text(list.getChildAt(0).findViewById(R.id.qtyAmount)));
		assertEquals(2, serverList("cart").optJSONObject("101").optInt("quantity"));
		// The badge keeps the server's count.
		assertEquals("(8)", text(cart.getActionBar().getCustomView().findViewById(R.id.count_cart)));
	}

	/** A guest opening the cart is sent to the login screen. */
	@Test
	public void guestIsSentToLogin() {
		CartListViewActivity cart = start(CartListViewActivity.class);
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(cart.isFinishing());
	}

	/** From an edited order: the cart, recreated as on a rotation, still hands the order's delivery time to checkout. */
	@Test
	public void recreatedCartKeepsTheDeliveryTime() {
		logInDemo();
		Intent editing = new Intent().putExtra("deliveryTime", "2030-03-04 16:30");
		CartListViewActivity cart = recreate(Robolectric.buildActivity(CartListViewActivity.class, editing).setup());
		waitFor("the cart", () -> shown(cart.findViewById(R.id.cartActionLevel)));
		cart.findViewById(R.id.checkoutBtn).performClick();
		waitFor("the delivery screen", () -> shadowOf(cart).peekNextStartedActivity() != null);
		assertEquals("2030-03-04 16:30", shadowOf(cart).getNextStartedActivity().getStringExtra("deliveryTime"));
	}

	/** An update the server refuses, here for a session it no longer holds, is told as a failure. */
	@Test
	public void refusedUpdateIsToldAsFailure() {
		logInDemo();
		OnlineShop.getInstance().setAuthenticityToken("ended");
		CartListViewActivity cart = start(CartListViewActivity.class);
		ListView list = cart.findViewById(R.id.cart_list);
		waitFor("the cart's rows", () -> list.getChildCount() > 0);
		list.getChildAt(0).findViewById(R.id.incrementQty).performClick();
		cart.findViewById(R.id.updateCartBtn).performClick();
		waitFor("the failure told", () -> "Failed to update the cart, please try again!".equals(latestAlertText()));
		assertEquals(2, serverList("cart").optJSONObject("101").optInt("quantity"));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
