/*
 * Fills in and submits the registration form, then checks the outcome both in the app and on the
 * test server. submit types every field and taps submit; only the e-mail and the password
 * confirmation change between tests. A successful run must leave the session token and user id in
 * the "cookies" shared preferences, and these must match an account and session the server holds.
 * The other tests cover a form refused before any request, and an e-mail the server reports as
 * taken, where no user id is saved.
 */
package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;
import com.quateza.onlineshop.smartmart.model.OnlineShop;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends ShopTestCase {

	/**
	 * No account holds this address in requiredFieldsAndConfirmation, which checks that the server
	 * never gets it.
	 */
	private static final String EMAIL = "nour@smartmart.example";

	private static void type(RegisterActivity register, int id, String text) {
		((EditText) register.findViewById(id)).setText(text);
	}

	/** Fills the form, with the confirmation as given, and submits it. */
	private static void submit(RegisterActivity register, String email, String confirmation) {
		type(register, R.id.firstname, "Nour");
		type(register, R.id.lastname, "Hassan");
		type(register, R.id.email, email);
		// The password is "secret99", so any other confirmation must fail the match check.
		type(register, R.id.password, "secret99");
		type(register, R.id.confirmPassword, confirmation);
		type(register, R.id.birthdayEditText, "15-3-1995");
		type(register, R.id.phone, "01112223334");
		type(register, R.id.city, "Alexandria");
		type(register, R.id.address1, "3 Sea Road");
		register.findViewById(R.id.submitBtn).performClick();
	}

	/** The server holds the new account, which is then logged in with its session saved. */
	@Test
	public void registerThenLoggedIn() throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		submit(register, EMAIL, "secret99");
		SharedPreferences cookies = register.getSharedPreferences("cookies", Context.MODE_PRIVATE);
		// The token starts empty, so a non-empty token shows the login after registration is done.
		// The account checks below run only after that.
		waitFor("the saved session", () -> !cookies.getString("authToken", "").isEmpty());
		Map<String, String> account = server.getAccount(EMAIL);
		assertEquals("Nour", account.get("first_name"));
		assertEquals("01112223334", account.get("telephone"));
		// The server's user_id must equal the userId the app saved. The default of -1 makes a
		// missing id fail.
		int id = Integer.parseInt(account.get("user_id"));
		assertEquals(id, cookies.getInt("userId", -1));
		assertTrue(serverHoldsSession(id, cookies.getString("authToken", "")));
		assertEquals("Congratulations!, You have registered successfully", latestAlertText());
		// The home screen is expected only after the alert's neutral button is pressed and pending
		// work has settled.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settle();
		assertEquals(HomeActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
	}

	/** Empty required fields and a differing confirmation are refused before any request. */
	@Test
	public void requiredFieldsAndConfirmation() {
		RegisterActivity register = start(RegisterActivity.class);
		// Submitting the empty form must stop at the client's own check: a toast, and "Required
		// field" on the checked fields.
		register.findViewById(R.id.submitBtn).performClick();
		assertEquals("Some empty fields are required!", ShadowToast.getTextOfLatestToast());
		assertEquals("Required field", String.valueOf(((EditText) register.findViewById(R.id.firstname)).getError()));
		assertEquals("Required field", String.valueOf(((EditText) register.findViewById(R.id.birthdayEditText)).getError()));
		// With every field filled, the differing confirmation is the only thing left to refuse the
		// form.
		submit(register, EMAIL, "secret98");
		assertEquals("Passwords do not match", String.valueOf(((EditText) register.findViewById(R.id.confirmPassword)).getError()));
		// No alert and no account on the server show that the form never reached the server.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(server.getAccount(EMAIL));
	}

	/** An e-mail already taken shows the server's field error and logs nobody in. */
	@Test
	public void takenEmailShowsServerError() {
		RegisterActivity register = start(RegisterActivity.class);
		// DEMO_EMAIL belongs to the existing demo account, so the server refuses it with a field
		// error.
		submit(register, DEMO_EMAIL, "secret99");
		waitFor("the error alert", () -> "email : has already been taken".equals(latestAlertText()));
		assertFalse(OnlineShop.getInstance().getUser().isLoggedIn());
		// A userId of -1, the default, shows that no id was saved.
		assertEquals(-1, register.getSharedPreferences("cookies", Context.MODE_PRIVATE).getInt("userId", -1));
	}
}
