/*
 * Builds the change-password form in onCreate and wires its save button in onPostCreate, which
 * runs after onCreate has found every field. A tap with all three fields filled sends them through
 * a WebServiceManager created on the first send and reused after. A tap with a blank field shows
 * validateForms' toast and marks each empty field, so the user sees every missing entry at once.
 * redirectToAccount is the public exit to the account screen.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.utils.TitleUtils;
import com.quateza.onlineshop.smartmart.view.TitleView;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

/**
 * Changes the signed-in user's password. The server checks the old password and that the new one
 * was typed the same twice.
 */
public class ChangePasswordActivity extends BaseActivity {

	private EditText oldPassword;
	private EditText newPassword;
	private EditText retypePassword;
	private Button save;
	private WebServiceManager webServiceManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);

		// The title text comes from TitleUtils as HTML, so it is parsed and set as a spannable.
		TitleView title = (TitleView) findViewById(R.id.title_contactUs);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/FiraSans-Light.otf");
		title.setTitleTextViewText(Html.fromHtml(TitleUtils.getFormattedTitle("Change Password")), TextView.BufferType.SPANNABLE);
		title.setTypeface(tf);

		oldPassword = (EditText) findViewById(R.id.oldPassword);
		newPassword = (EditText) findViewById(R.id.newPassword);
		retypePassword = (EditText) findViewById(R.id.retypePassword);
		save = (Button) findViewById(R.id.save);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Attached here rather than in onCreate; save is already assigned by then.
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateForms()) {
					if (webServiceManager == null) {
						webServiceManager = new WebServiceManager();
					}
					// The three texts go as typed, not trimmed; the retyped one is sent too, since
					// nothing here compares it with the new one.
					webServiceManager.executeEditUserPassword(ChangePasswordActivity.this, oldPassword.getText().toString(),
							newPassword.getText().toString(), retypePassword.getText().toString());
				} else {
					// Each empty field gets its own error.
					if (oldPassword.getText().toString().isEmpty()) {
						oldPassword.setError("Required field");
					}
					if (newPassword.getText().toString().isEmpty()) {
						newPassword.setError("Required field");
					}
					if (retypePassword.getText().toString().isEmpty()) {
						retypePassword.setError("Required field");
					}
				}
			}
		});
	}

	/**
	 * Only checks that no field is empty.
	 */
	private boolean validateForms() {
		// A field of only spaces is not empty here, so it passes this check.
		if (oldPassword.getText().toString().isEmpty() || newPassword.getText().toString().isEmpty()
				|| retypePassword.getText().toString().isEmpty()) {
			Toast.makeText(this, "Some empty fields are required!", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Called when the user confirms a successful change. Finishing means back from the account
	 * screen does not return to this form.
	 */
	public void redirectToAccount() {
		Intent intent = new Intent(this, UserInfoActivity.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
}
