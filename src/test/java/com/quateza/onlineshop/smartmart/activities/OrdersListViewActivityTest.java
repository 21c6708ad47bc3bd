package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class OrdersListViewActivityTest extends ShopTestCase {

	private OrdersListViewActivity orders;

	@Before
	public void openOrders() {
		logInDemo();
		orders = start(OrdersListViewActivity.class);
		waitFor("the orders", () -> !shown(orders.findViewById(R.id.progressLevel)));
	}

	/** The demo customer's orders, newest first, each with its state and total. */
	@Test
	public void listsOrdersWithTheirStates() {
		assertEquals(5, list().getAdapter().getCount());
		String[] states = {"Pending", "Processing", "In Transit", "Canceled", "Delivered"};
		for (int i = 0; i < states.length; i++) {
			assertEquals("R00000" + (5 - i), text(row(i), R.id.orderNo));
			assertEquals(states[i], text(row(i), R.id.status));
		}
		assertEquals("43.00 EGP", text(row(0), R.id.total));
		assertEquals("-", text(row(0), R.id.actualArrivalTime));
		assertTrue(text(row(4), R.id.actualArrivalTime).endsWith(" 17:40"));
	}

	/** Cancel from the pending order's dialog; the server cancels it and the list shows it. */
	@Test
	public void cancelsPendingOrder() {
		row(0).findViewById(R.id.status).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancelPendingOrder).performClick();
		waitFor("the canceled order", () -> "Canceled".equals(text(row(0), R.id.status)));
		assertEquals("R000005", server.getLastOrder().get("order_number"));
		assertEquals("Canceled", server.getLastOrder().get("state"));
	}

	/** Edit from the dialog; the order's items go back to the server's cart, which opens. */
	@Test
	public void editsPendingOrderInCart() {
		row(0).findViewById(R.id.status).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editPendingOrder).performClick();
		waitFor("the cart screen", () -> shadowOf(orders).peekNextStartedActivity() != null);
		Intent intent = shadowOf(orders).getNextStartedActivity();
		assertEquals(CartListViewActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("deliveryTime").endsWith(" 16:30"));
		assertEquals("R000004", server.getLastOrder().get("order_number"));
		CartListViewActivity cart = start(CartListViewActivity.class, intent);
		// The demo cart held three products; the order brings back three more.
		waitFor("the cart", () -> ((ListView) cart.findViewById(R.id.cart_list)).getAdapter() != null);
		assertEquals(6, ((ListView) cart.findViewById(R.id.cart_list)).getAdapter().getCount());
	}

	/** A processing order can only be canceled. */
	@Test
	public void processingOrderOffersCancelOnly() {
		row(1).findViewById(R.id.status).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shown(dialog.findViewById(R.id.editPendingOrder)));
		assertTrue(shown(dialog.findViewById(R.id.cancelPendingOrder)));
	}

	/** A delivered order's status offers nothing, even in a row recycled from an editable order. */
	@Test
	public void recycledRowKeepsNoOtherOrdersAction() {
		// The list hands a scrolled-off row back to the adapter to show another order.
		View recycled = list().getAdapter().getView(4, row(1), list());
		assertEquals("Delivered", text(recycled, R.id.status));
		recycled.findViewById(R.id.status).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private ListView list() {
		return (ListView) orders.findViewById(R.id.orders_list);
	}

	/** The row as the list draws it for that position. */
	private View row(int position) {
		return list().getAdapter().getView(position, null, list());
	}
}
