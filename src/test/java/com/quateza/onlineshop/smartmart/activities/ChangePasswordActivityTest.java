package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordActivityTest extends ShopTestCase {

	private ChangePasswordActivity change;

	/** Opens the form as My Account's "Change password" link does. */
	@Before
	public void openChangePassword() {
		logInDemo();
		UserInfoActivity account = start(UserInfoActivity.class);
		account.findViewById(R.id.reset_password).performClick();
		change = start(ChangePasswordActivity.class, shadowOf(account).getNextStartedActivity());
	}

	/** The server's password changes and OK goes back to My Account. */
	@Test
	public void changesPassword() {
		AlertDialog alert = submit(DEMO_PASSWORD, "fresh5678", "fresh5678");
		assertEquals("Successfully edited your Password!", shadowOf(alert).getMessage().toString());
		assertEquals("fresh5678", server.getAccount(DEMO_EMAIL).get("password"));
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settle();
		assertEquals(UserInfoActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
	}

	/** Empty fields are refused before any request, each marked as required. */
	@Test
	public void refusesEmptyFieldsLocally() {
		field(R.id.oldPassword).setText(DEMO_PASSWORD);
		change.findViewById(R.id.save).performClick();
		assertEquals("Some empty fields are required!", ShadowToast.getTextOfLatestToast());
		assertNull(field(R.id.oldPassword).getError());
		assertEquals("Required field", field(R.id.newPassword).getError().toString());
		assertEquals("Required field", field(R.id.retypePassword).getError().toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A wrong old password is refused by the server, and the user is told. */
	@Test
	public void tellsServerRefusal() {
		AlertDialog alert = submit("wrong-password", "fresh5678", "fresh5678");
		assertEquals("Failed to edit, please try again!", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settle();
		assertNull(shadowOf(change).getNextStartedActivity());
		assertEquals(DEMO_PASSWORD, server.getAccount(DEMO_EMAIL).get("password"));
	}

	/** Types the three passwords, submits, and returns the alert that follows the progress dialog. */
	private AlertDialog submit(String oldPassword, String newPassword, String retypePassword) {
		field(R.id.oldPassword).setText(oldPassword);
		field(R.id.newPassword).setText(newPassword);
		field(R.id.retypePassword).setText(retypePassword);
		change.findViewById(R.id.save).performClick();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		waitFor("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != progress);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private EditText field(int id) {
		return (EditText) change.findViewById(id);
	}
}
