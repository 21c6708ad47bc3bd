package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;
import com.quateza.onlineshop.smartmart.model.OnlineShop;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MenuDialogTest extends ShopTestCase {

	/** Opens the menu through the action bar's list button. */
	private static Dialog openMenu(Activity screen) {
		screen.findViewById(R.id.list).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		return menu;
	}

	/** Each shown item closes the menu and opens its screen; the hidden items are not shown. */
	private static void checkItems(Map<Integer, Class<?>> shown, int... hidden) {
		Activity screen = start(ContactUsActivity.class);
		for (Map.Entry<Integer, Class<?>> item : shown.entrySet()) {
			Dialog menu = openMenu(screen);
			assertTrue(shown(menu.findViewById(item.getKey())));
			menu.findViewById(item.getKey()).performClick();
			assertFalse(menu.isShowing());
			assertEquals(item.getValue().getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
		Dialog menu = openMenu(screen);
		for (int id : hidden) {
			assertFalse(shown(menu.findViewById(id)));
		}
	}

	/** The items both menus show, with the screens they open. */
	private static Map<Integer, Class<?>> sharedItems() {
		Map<Integer, Class<?>> items = new LinkedHashMap<>();
		items.put(R.id.shop, DepartmentsListViewActivity.class);
		items.put(R.id.promotions, PromotedDepartmentsList.class);
		items.put(R.id.contact_us, ContactUsActivity.class);
		return items;
	}

	/** A guest's menu offers shop, promotions, log in, register and contact us. */
	@Test
	public void guestMenuOpensItsScreens() {
		Map<Integer, Class<?>> items = sharedItems();
		items.put(R.id.login, LoginActivity.class);
		items.put(R.id.register, RegisterActivity.class);
		checkItems(items, R.id.account, R.id.shopping_list, R.id.favourites_list, R.id.orders, R.id.log_out);
	}

	/** A customer's menu offers the account, lists and orders instead of log in and register. */
	@Test
	public void customerMenuOpensItsScreens() {
		logInDemo();
		Map<Integer, Class<?>> items = sharedItems();
		items.put(R.id.shopping_list, WishlistListViewActivity.class);
		items.put(R.id.favourites_list, FavouritesListActivity.class);
		items.put(R.id.account, UserInfoActivity.class);
		items.put(R.id.orders, OrdersListViewActivity.class);
		checkItems(items, R.id.login, R.id.register);
	}

	/** Log out ends the session on the server and in the app, and the menu is a guest's again. */
	@Test
	public void logOutEndsSession() throws Exception {
		logInDemo();
		Activity screen = start(ContactUsActivity.class);
		SharedPreferences cookies = screen.getSharedPreferences("cookies", Context.MODE_PRIVATE);
		OnlineShop.savePrefs(cookies, DEMO_ID, DEMO_TOKEN);
		openMenu(screen).findViewById(R.id.log_out).performClick();
		waitFor("the logout", () -> !OnlineShop.getInstance().getUser().isLoggedIn());
		assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(-1, cookies.getInt("userId", 0));
		assertEquals("", cookies.getString("authToken", null));
		assertFalse(serverHoldsSession(DEMO_ID, DEMO_TOKEN));
		assertTrue(shown(openMenu(screen).findViewById(R.id.login)));
	}
}
