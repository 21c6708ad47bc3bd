package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class CheckoutTest extends ShopTestCase {

	/** Cart (shop open), delivery now, a new address with its title, cash on delivery; the server holds the order, Home confirms. */
	@Test
	public void cashOnDeliveryPlacesTheOrder() {
		logInDemo();
		CartListViewActivity cart = start(CartListViewActivity.class);
		waitFor("the cart", () -> shown(cart.findViewById(R.id.cartActionLevel)));
		cart.findViewById(R.id.checkoutBtn).performClick();
		waitFor("the delivery screen", () -> shadowOf(cart).peekNextStartedActivity() != null);
		CheckoutDeliveryActivity delivery = next(cart, CheckoutDeliveryActivity.class);
		delivery.findViewById(R.id.next).performClick();

		CheckoutAddressActivity address = openAddress(next(delivery, CheckoutAddressActivity.class));
		address.findViewById(R.id.newButton).performClick();
		((Spinner) address.findViewById(R.id.titleName)).setSelection(1);
		type(address, R.id.firstName, "Mona");
		type(address, R.id.lastName, "Hassan");
		type(address, R.id.phone, "01112223334");
		type(address, R.id.addressName, "Flat");
		type(address, R.id.address1, "7 Nile Street");
		((Spinner) address.findViewById(R.id.address2)).setSelection(6);
		address.findViewById(R.id.next).performClick();

		CheckoutPaymentActivity payment = next(address, CheckoutPaymentActivity.class);
		payment.findViewById(R.id.placeOrder).performClick();
		waitFor("Home", () -> shadowOf(payment).peekNextStartedActivity() != null);
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, shadowOf(payment).getNextStartedActivity()).setup();
		assertEquals("You have checked out successfully", message(ShadowAlertDialog.getLatestAlertDialog()));
		// Back to the same Home later, the confirmation does not show again.
		ShadowAlertDialog.reset();
		home.pause().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Map<String, String> order = server.getLastOrder();
		assertEquals("Pending", order.get("state"));
		// The title chosen on the address screen reaches the order.
		assertEquals("Mrs", order.get("title"));
		assertEquals("cash_on_delivery", order.get("payment_method"));
		assertEquals("Flat - 7 Nile Street, Smouha, Alexandria", order.get("address"));
		assertEquals(0, serverList("cart").length());
	}

	/** A saved address paid by card; the payment stand-in answers unpaid, the order is finalized as failed, the user told. */
	@Test
	public void unpaidCardPaymentFailsTheOrder() {
		logInDemo();
		CheckoutPaymentActivity payment = start(CheckoutPaymentActivity.class, toSavedAddress());
		payment.findViewById(R.id.creditCard).performClick();
		payment.findViewById(R.id.placeOrder).performClick();
		waitFor("the order finalized", () -> "Canceled".equals(server.getLastOrder().get("state")));
		Map<String, String> order = server.getLastOrder();
		assertEquals("credit_card", order.get("payment_method"));
		assertEquals("false", order.get("paid"));
		assertEquals("Home - 12 Fouad Street, Smouha, Alexandria", order.get("address"));
		assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("No payment was made for order " + order.get("order_number")));
		assertNull(shadowOf(payment).getNextStartedActivity());
	}

	/** A checkout that the server refuses (the cart is already ordered) shows the server's message. */
	@Test
	public void refusedCheckoutShowsServerMessage() {
		logInDemo();
		Intent placing = toSavedAddress();
		CheckoutPaymentActivity first = start(CheckoutPaymentActivity.class, placing);
		first.findViewById(R.id.placeOrder).performClick();
		waitFor("the first order", () -> shadowOf(first).peekNextStartedActivity() != null);
		next(first, HomeActivity.class);

		CheckoutPaymentActivity again = start(CheckoutPaymentActivity.class, placing);
		again.findViewById(R.id.placeOrder).performClick();
		waitFor("the refusal", () -> "Your cart is empty".equals(latestAlertText()));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	/** A later delivery earlier than two hours from now is refused. */
	@Test
	public void laterDeliveryWithinTwoHoursIsRefused() {
		logInDemo();
		CheckoutDeliveryActivity delivery = start(CheckoutDeliveryActivity.class, new Intent().putExtra("deliveryTime", (String) null));
		delivery.findViewById(R.id.laterBtn).performClick();
		// The earliest the pickers offer: the first day open (the day two hours from now) at 00:00.
		touch(delivery.findViewById(R.id.etDate));
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		touch(delivery.findViewById(R.id.etTime));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(0, 0);
		time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(((EditText) delivery.findViewById(R.id.etDate)).getText().toString().isEmpty());
		assertEquals("00:00", ((EditText) delivery.findViewById(R.id.etTime)).getText().toString());

		delivery.findViewById(R.id.next).performClick();
		assertEquals("Later delivery is only available for orders after at least 2 hours", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(delivery).getNextStartedActivity());
	}

	/** No address chosen, or a new address with empty fields, is refused and the fields are marked. */
	@Test
	public void addressWithEmptyFieldsIsRefused() {
		logInDemo();
		CheckoutAddressActivity address = openAddress(start(CheckoutAddressActivity.class, deliveredNow()));
		address.findViewById(R.id.next).performClick();
		assertEquals("not valid", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(address).getNextStartedActivity());
		address.findViewById(R.id.newButton).performClick();
		type(address, R.id.firstName, "Mona");
		address.findViewById(R.id.next).performClick();
		assertEquals("not valid", ShadowToast.getTextOfLatestToast());
		assertNull(((EditText) address.findViewById(R.id.firstName)).getError());
		assertEquals("Required field", ((EditText) address.findViewById(R.id.lastName)).getError().toString());
		assertEquals("Required field", ((EditText) address.findViewById(R.id.phone)).getError().toString());
		assertEquals("Required field", ((RadioButton) address.findViewById(R.id.newButton)).getError().toString());
		assertNull(shadowOf(address).getNextStartedActivity());
	}

	/**
	 * On a slow line and a rotation: next before the saved addresses arrive is refused, and
	 * the address and payment screens, recreated, still place the order with its delivery time.
	 */
	@Test
	public void recreatedScreensKeepTheOrder() {
		logInDemo();
		// The saved addresses do not arrive.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		Intent later = new Intent().putExtra("date", "3-4-2030 ").putExtra("time", "10:00").putExtra("immediate", false);
		ActivityController<CheckoutAddressActivity> first = Robolectric.buildActivity(CheckoutAddressActivity.class, later).setup();
		first.get().findViewById(R.id.existingButton).performClick();
		first.get().findViewById(R.id.next).performClick();
		assertEquals("not valid", ShadowToast.getTextOfLatestToast());
		first.get().findViewById(R.id.newButton).performClick();
		type(first.get(), R.id.firstName, "Mona");
		type(first.get(), R.id.lastName, "Hassan");
		type(first.get(), R.id.phone, "01112223334");
		type(first.get(), R.id.addressName, "Flat");
		type(first.get(), R.id.address1, "7 Nile Street");
		((Spinner) first.get().findViewById(R.id.address2)).setSelection(6);
		CheckoutAddressActivity address = recreate(first);
		address.findViewById(R.id.next).performClick();

		ShadowPausedAsyncTask.overrideExecutor(null);
		CheckoutPaymentActivity payment = recreate(Robolectric.buildActivity(CheckoutPaymentActivity.class, shadowOf(address).getNextStartedActivity()).setup());
		payment.findViewById(R.id.placeOrder).performClick();
		waitFor("Home", () -> shadowOf(payment).peekNextStartedActivity() != null);
		Map<String, String> order = server.getLastOrder();
		assertEquals("Flat - 7 Nile Street, Smouha, Alexandria", order.get("address"));
		assertEquals("3-4-2030 ", order.get("delivery_date"));
		assertEquals("10:00", order.get("delivery_time"));
		assertEquals("false", order.get("immediate"));
	}

	/** An order's own time, under two hours away, is kept even on a recreated delivery screen. */
	@Test
	public void recreatedDeliveryKeepsTheOrdersTime() {
		logInDemo();
		Calendar original = Calendar.getInstance();
		original.add(Calendar.MINUTE, 115);
		Intent editing = new Intent().putExtra("deliveryTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(original.getTime()));
		CheckoutDeliveryActivity delivery = recreate(Robolectric.buildActivity(CheckoutDeliveryActivity.class, editing).setup());
		delivery.findViewById(R.id.laterBtn).performClick();
		touch(delivery.findViewById(R.id.etDate));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(original.get(Calendar.YEAR), original.get(Calendar.MONTH), original.get(Calendar.DAY_OF_MONTH));
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		touch(delivery.findViewById(R.id.etTime));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(original.get(Calendar.HOUR_OF_DAY), original.get(Calendar.MINUTE));
		time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		settle();

		delivery.findViewById(R.id.next).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		next(delivery, CheckoutAddressActivity.class);
	}

	/** The extras the delivery screen sends for a delivery now. */
	private static Intent deliveredNow() {
		return new Intent().putExtra("date", "").putExtra("time", "").putExtra("immediate", true);
	}

	/** The payment screen's intent, from the address screen with a saved address chosen, for a delivery now. */
	private static Intent toSavedAddress() {
		CheckoutAddressActivity address = openAddress(start(CheckoutAddressActivity.class, deliveredNow()));
		address.findViewById(R.id.existingButton).performClick();
		address.findViewById(R.id.next).performClick();
		Intent intent = shadowOf(address).getNextStartedActivity();
		assertEquals(CheckoutPaymentActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Waits for the saved addresses that the address screen fetches as it opens. */
	private static CheckoutAddressActivity openAddress(CheckoutAddressActivity address) {
		waitFor("the saved addresses", () -> ((Spinner) address.findViewById(R.id.addressSelectionSpinner)).getAdapter() != null);
		return address;
	}

	/** Starts the screen that this one started, with its intent. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}
}
