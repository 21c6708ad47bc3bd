package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class EditAccountActivityTest extends ShopTestCase {

	private EditAccountActivity edit;

	/** Opens the form as My Account's "Edit account" link does, once the profile is loaded. */
	@Before
	public void openEditAccount() {
		logInDemo();
		UserInfoActivity account = start(UserInfoActivity.class);
		waitFor("the profile", () -> shown(account.findViewById(R.id.account_info)));
		account.findViewById(R.id.edit_account).performClick();
		edit = start(EditAccountActivity.class, shadowOf(account).getNextStartedActivity());
	}

	/** Changed fields are saved on the server and shown on the account screen. */
	@Test
	public void savesChangedFields() {
		assertEquals("Demo Customer", field(R.id.name).getText().toString());
		// The first word is the first name, the rest the last name.
		field(R.id.name).setText("Dina El Hassan");
		field(R.id.telephone2).setText("01223334445");
		field(R.id.company).setText("Delta Foods");
		((Spinner) edit.findViewById(R.id.address2)).setSelection(8);
		edit.getSave().performClick();
		// The progress dialog is an AlertDialog too: wait for the one that follows it.
		waitFor("the update alert", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your info has been updated!", shadowOf(alert).getMessage().toString());

		Map<String, String> saved = server.getAccount(DEMO_EMAIL);
		assertEquals("Dina", saved.get("first_name"));
		assertEquals("El Hassan", saved.get("last_name"));
		assertEquals("01223334445", saved.get("telephone2"));
		assertEquals("Delta Foods", saved.get("company"));
		assertEquals("Stanley", saved.get("address2"));
		assertEquals("1990-05-12", saved.get("date_of_birth"));

		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settle();
		Intent next = shadowOf(edit).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		UserInfoActivity account = start(UserInfoActivity.class, next);
		View info = account.findViewById(R.id.account_info);
		// The stored display name shows first; the server's profile then replaces it.
		waitFor("the saved name", () -> "Dina El Hassan".equals(text(info, R.id.user_name)));
		assertEquals("Delta Foods", text(info, R.id.user_company));
		assertEquals("Stanley", text(info, R.id.user_address2));
	}

	/** The name and telephone are required; the form is not sent without them. */
	@Test
	public void requiresNameAndTelephone() {
		field(R.id.name).setText("");
		field(R.id.telephone1).setText("");
		edit.getSave().performClick();
		assertEquals("Some empty fields are required!", ShadowToast.getTextOfLatestToast());
		assertEquals("Required field", field(R.id.name).getError().toString());
		assertEquals("Required field", field(R.id.telephone1).getError().toString());

		field(R.id.name).setText("Dina Hassan");
		edit.getSave().performClick();
		assertNull(field(R.id.name).getError());
		assertEquals("Required field", field(R.id.telephone1).getError().toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Demo", server.getAccount(DEMO_EMAIL).get("first_name"));
	}

	private EditText field(int id) {
		return (EditText) edit.findViewById(id);
	}

	/** A name made only of spaces is refused like an empty one. */
	@Test
	public void blankNameIsRefused() {
		field(R.id.name).setText("   ");
		edit.getSave().performClick();
		assertEquals("Some empty fields are required!", ShadowToast.getTextOfLatestToast());
		assertEquals("Required field", field(R.id.name).getError().toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
