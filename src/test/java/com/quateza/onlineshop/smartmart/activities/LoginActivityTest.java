/*
 * Exercises the login screen against the test server through logIn, which fills the e-mail and
 * password fields and clicks the button. A success must finish the screen, start Home, and store
 * the user id and token in the "cookies" preferences, matching a session the server holds. A wrong
 * password must show the server's message, and an empty field must be refused locally with a
 * toast. The last test drives the lifecycle by hand to check that a request pending at pause is
 * dropped and sent again at resume.
 */
package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;
import com.quateza.onlineshop.smartmart.model.OnlineShop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ShopTestCase {

	private LoginActivity logIn(String email, String password) {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.screenName)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		return login;
	}

	/** Logging in saves the session, opens Home and closes the login screen. */
	@Test
	public void logInOpensHomeWithSavedSession() throws Exception {
		// The e-mail is padded with spaces, so this login succeeds only if the screen trims its
		// input before sending it.
		LoginActivity login = logIn(" " + DEMO_EMAIL + " ", DEMO_PASSWORD);
		waitFor("the login", login::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		String token = OnlineShop.getInstance().getAuthenticityToken();
		SharedPreferences cookies = login.getSharedPreferences("cookies", Context.MODE_PRIVATE);
		// -1 is the read default, so a missing userId entry fails the comparison instead of
		// passing silently.
		assertEquals(DEMO_ID, cookies.getInt("userId", -1));
		assertEquals(token, cookies.getString("authToken", ""));
		assertTrue(serverHoldsSession(DEMO_ID, token));
	}

	/** A wrong password shows the server's FAIL_LOGIN text and logs nobody in. */
	@Test
	public void wrongPasswordShowsServerText() {
		LoginActivity login = logIn(DEMO_EMAIL, "wrong");
		waitFor("the failure alert", () -> "Invalid email or password.".equals(latestAlertText()));
		assertFalse(OnlineShop.getInstance().getUser().isLoggedIn());
		assertFalse(login.isFinishing());
		// A -1 result means no userId was written by the failed attempt.
		assertEquals(-1, login.getSharedPreferences("cookies", Context.MODE_PRIVATE).getInt("userId", -1));
	}

	/** An empty field is refused before any request is sent. */
	@Test
	public void emptyFieldIsRefused() {
		LoginActivity login = logIn(DEMO_EMAIL, "");
		assertEquals("Username or Password are missing!", ShadowToast.getTextOfLatestToast());
		// Server-side failures arrive as alerts, so the absence of any alert shows no request was
		// sent.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(login.isFinishing());
	}

	/** A login under way when the screen is left is dropped, and sent again on return. */
	@Test
	public void loginLeftUnderWayIsSentAgainOnReturn() {
		// Built through a controller rather than start() so the test can pause and resume the
		// activity itself.
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		((EditText) login.findViewById(R.id.screenName)).setText(DEMO_EMAIL);
		((EditText) login.findViewById(R.id.password)).setText(DEMO_PASSWORD);
		login.findViewById(R.id.loginBtn).performClick();
		// The loading dialog is captured right after the click, while the request is still
		// pending.
		Dialog loading = ShadowDialog.getLatestDialog();
		controller.pause();
		// Pausing must close the dialog, keep the screen open and leave nobody logged in.
		waitFor("the loading dialog closed", () -> !loading.isShowing());
		assertFalse(login.isFinishing());
		assertFalse(OnlineShop.getInstance().getUser().isLoggedIn());

		// The fields are still filled, so resuming sends the login again, and this time it
		// completes and opens Home.
		controller.resume();
		waitFor("the login", login::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
