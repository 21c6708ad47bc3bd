package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;
import com.quateza.onlineshop.smartmart.model.Product;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WishlistListViewActivityTest extends ShopTestCase {

	/**
	 * A product added from details shows on the wishlist; a swiped row is deleted; "move all"
	 * fills the server's cart, and a product out of stock stays with the reason.
	 */
	@Test
	public void addsViewsDeletesAndMovesAllToCart() {
		logInDemo();
		addFromDetails(106, "Mangoes 1kg");

		ActivityController<WishlistListViewActivity> controller = Robolectric.buildActivity(WishlistListViewActivity.class).setup();
		WishlistListViewActivity wishlist = controller.get();
		ListView list = wishlist.findViewById(R.id.wishlist_list);
		waitFor("the wishlist's rows", () -> list.getChildCount() > 0 && list.getAdapter().getCount() == 3);
		assertEquals("Orange Juice 1L", text(list.getChildAt(0), R.id.title_wishlist));
		swipe(list, list.getChildAt(0).findViewById(R.id.priceTag));
		waitFor("the swiped row gone from the server", () -> !serverList("wishlist").has("125"));
		waitFor("the row gone", () -> list.getAdapter().getCount() == 2);

		// The mangoes are out of stock: the yoghurt moves, the mangoes stay and say why.
		wishlist.findViewById(R.id.move_all).performClick();
		waitFor("the moved row gone", () -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
		settle();
		assertEquals("Mangoes 1kg", text(list.getChildAt(0), R.id.title_wishlist));
		assertEquals("Out of stock", text(list.getChildAt(0), R.id.details));
		assertEquals(1, serverList("cart").optJSONObject("120").optInt("quantity"));
		assertTrue(serverList("wishlist").has("106"));
		assertEquals("(9)", text(wishlist.getActionBar().getCustomView(), R.id.count_cart));

		// Emptied, the list hides "move all"; an item added elsewhere brings it back.
		swipe(list, list.getChildAt(0).findViewById(R.id.priceTag));
		waitFor("the wishlist emptied", () -> list.getAdapter().getCount() == 0);
		assertTrue(shown(wishlist.findViewById(R.id.emptyElement)));
		assertFalse(shown(wishlist.findViewById(R.id.move_all)));
		controller.pause();
		addFromDetails(103, "Oranges 1kg");
		controller.resume();
		waitFor("the new row", () -> list.getAdapter().getCount() == 1);
		assertTrue(shown(wishlist.findViewById(R.id.move_all)));
	}

	/** The swiped row leaves the list on the server's answer, before the list is fetched again. */
	@Test
	public void deletedRowLeavesOnTheAnswer() {
		logInDemo();
		ListView list = start(WishlistListViewActivity.class).findViewById(R.id.wishlist_list);
		waitFor("the wishlist's rows", () -> list.getChildCount() > 0 && list.getAdapter().getCount() == 2);
		swipeHoldingWhatFollows(list, list.getChildAt(0).findViewById(R.id.priceTag));
		assertEquals(120, ((Product) list.getAdapter().getItem(0)).getId());
	}

	private static void addFromDetails(int productId, String name) {
		View add = openDetails(productId, name).findViewById(R.id.addToWishlist);
		add.performClick();
		waitFor("the wishlist button done", () -> !add.isEnabled());
	}
}
