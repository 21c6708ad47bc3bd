/*
 * Checks the My Account screen after logInDemo. Once the account_info view shows, each profile
 * field must hold the server's value for the demo customer.
 */
package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;
import com.quateza.onlineshop.smartmart.model.OnlineShop;

import org.junit.Test;

public class UserInfoActivityTest extends ShopTestCase {

	/** My Account shows the demo customer's profile as the server holds it. */
	@Test
	public void showsProfileFromServer() {
		logInDemo();
		UserInfoActivity account = start(UserInfoActivity.class);
		View info = account.findViewById(R.id.account_info);
		// Texts are read only once the info view shows, so the test never reads fields before the
		// profile fills them.
		waitFor("the profile", () -> shown(info));
		assertEquals("Demo Customer", text(info, R.id.user_name));
		assertEquals("12-05-1990", text(info, R.id.user_birthdate));
		assertEquals("01001234567", text(info, R.id.user_telephone1));
		assertEquals("-", text(info, R.id.user_telephone2));
		assertEquals("-", text(info, R.id.user_company));
		assertEquals("Alexandria", text(info, R.id.user_city));
		assertEquals("12 Fouad Street", text(info, R.id.user_address1));
		assertEquals("Smouha", text(info, R.id.user_address2));
		assertTrue(OnlineShop.getInstance().getUser().isLoggedIn());
	}
}
