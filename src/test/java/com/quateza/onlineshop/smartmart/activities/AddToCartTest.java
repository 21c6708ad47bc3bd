/*
 * Exercises the two ways to add a product to the cart, the details screen's button and a list
 * row's button with its quantity dialog, and checks the result against the server's cart. That
 * cart is read through serverList("cart") and keyed by product id. Every test but the guest one
 * logs the demo account in first. Waits end when the cart button turns disabled or a notice shows.
 */
package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AddToCartTest extends ShopTestCase {

	/** The details screen's quantity and cart button put that many in the server's cart. */
	@Test
	public void addsFromDetails() {
		logInDemo();
		ProductDetailsActivity details = openDetails(104, "Green Grapes 500g");
		// One increment brings the quantity to 2, so the screen starts at 1.
		details.findViewById(R.id.incrementQty).performClick();
		View add = details.findViewById(R.id.addToCart);
		add.performClick();
		// The button turning disabled marks the add as done; the server's cart is read only after
		// that.
		waitFor("the cart button done", () -> !add.isEnabled());
		assertEquals(2, serverList("cart").optJSONObject("104").optInt("quantity"));
		// The badge counts items: the demo cart's 8 plus the 2 added gives "(10)".
		assertEquals("(10)", ((TextView) details.getActionBar().getCustomView().findViewById(R.id.count_cart)).getText().toString());
	}

	/** A list row's cart button asks for the quantity in BaseActivity's dialog, then adds that many. */
	@Test
	public void addsFromListRowThroughQuantityDialog() {
		logInDemo();
		Intent intent = new Intent().putExtra("depId", 21).putExtra("depName", "Fruits");
		ListView list = start(ProductsListViewActivity.class, intent).findViewById(R.id.products_list);
		// Row index 1 is used, so at least two rows must be laid out.
		waitFor("the product rows", () -> list.getChildCount() > 1);
		assertEquals("Red Apples 1kg", ((TextView) list.getChildAt(1).findViewById(R.id.title_product)).getText().toString());
		list.getChildAt(1).findViewById(R.id.addToCart).performClick();
		AlertDialog quantity = ShadowAlertDialog.getLatestAlertDialog();
		// Two increments from the dialog's starting 1 give the 3 checked below, stored under
		// product 102.
		quantity.findViewById(R.id.increment).performClick();
		quantity.findViewById(R.id.increment).performClick();
		quantity.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the row's cart button done", () -> !list.getChildAt(1).findViewById(R.id.addToCart).isEnabled());
		assertEquals(3, serverList("cart").optJSONObject("102").optInt("quantity"));
	}

	/** More than the stock is refused, the user is told, and the server's cart takes none. */
	@Test
	public void addBeyondStockIsRefused() {
		logInDemo();
		ProductDetailsActivity details = openDetails(105, "Strawberries 250g");
		details.findViewById(R.id.incrementQty).performClick();
		// Two increments ask for 3 of this product, which the server refuses.
		details.findViewById(R.id.incrementQty).performClick();
		details.findViewById(R.id.addToCart).performClick();
		// The notice comes after the server answers, so the wait checks both that it exists and
		// that it shows.
		waitFor("the out of stock notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog notice = ShadowDialog.getLatestDialog();
		// The notice's text is the first child of its content view.
		assertEquals("Out of stock: not added to cart", ((TextView) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
		assertFalse(serverList("cart").has("105"));
		// On a refusal the button stays enabled, unlike after a successful add.
		assertTrue(details.findViewById(R.id.addToCart).isEnabled());
	}

	/** A guest's cart tap leads to login; logged in, the same details screen's button adds. */
	@Test
	public void guestSentToLoginAddsOnReturn() {
		ProductDetailsActivity details = openDetails(104, "Green Grapes 500g");
		View add = details.findViewById(R.id.addToCart);
		add.performClick();
		// A guest's tap starts the login screen rather than sending an add.
		assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		logInDemo();
		// The same details screen's button is tapped again with no increments, so 1 is added.
		add.performClick();
		waitFor("the cart button done", () -> !add.isEnabled());
		assertEquals(1, serverList("cart").optJSONObject("104").optInt("quantity"));
	}
}
