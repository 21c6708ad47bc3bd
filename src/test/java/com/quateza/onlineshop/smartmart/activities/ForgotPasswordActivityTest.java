/*
 * Tests the password reset screen against the test server. A known address gets the
 * check-your-mail alert, and its OK button starts the login screen and finishes this one. An
 * unknown address gets the failure alert, and the screen stays open after OK.
 */
package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ForgotPasswordActivityTest extends ShopTestCase {

	/** A known e-mail is told to check its mail, and OK goes back to the login screen. */
	@Test
	public void resetSendsBackToLogin() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.forgotPassword).performClick();
		// The reset screen is started from the intent the login link recorded, so it receives
		// whatever extras that link sets.
		ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, shadowOf(login).getNextStartedActivity());
		((EditText) forgot.findViewById(R.id.resetting_mail)).setText(DEMO_EMAIL);
		forgot.findViewById(R.id.submit).performClick();
		waitFor("the reset alert", () -> "Check your email to reset your password".equals(latestAlertText()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settle();
		assertEquals(LoginActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
		assertTrue(forgot.isFinishing());
	}

	/** An unknown e-mail is told that the reset failed and stays on the screen. */
	@Test
	public void unknownMailIsToldResetFailed() {
		// Started directly, with no login screen before it, since the failure case never navigates
		// away.
		ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
		((EditText) forgot.findViewById(R.id.resetting_mail)).setText("nobody@example.com");
		forgot.findViewById(R.id.submit).performClick();
		waitFor("the failure alert", () -> "Failed to reset password, please try again!".equals(latestAlertText()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settle();
		// OK on the failure alert only dismisses it; unlike the success case, nothing finishes the
		// screen.
		assertFalse(forgot.isFinishing());
	}
}
