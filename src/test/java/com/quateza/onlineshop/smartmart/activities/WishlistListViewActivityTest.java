package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;

import org.junit.Test;

public class WishlistListViewActivityTest extends ShopTestCase {

	/** Job 18: a product added from details shows on the wishlist; a swiped row is deleted, "move all" fills the server's cart. */
	@Test
	public void addsViewsDeletesAndMovesAllToCart() {
		logInDemo();
		Intent intent = new Intent().putExtra("productId", 103).putExtra("productName", "Oranges 1kg");
		ProductDetailsActivity details = start(ProductDetailsActivity.class, intent);
		waitFor("the details", () -> shown(details.findViewById(R.id.contents)));
		View add = details.findViewById(R.id.addToWishlist);
		add.performClick();
		waitFor("the wishlist button done", () -> !add.isEnabled());

		WishlistListViewActivity wishlist = start(WishlistListViewActivity.class);
		ListView list = wishlist.findViewById(R.id.wishlist_list);
		waitFor("the wishlist's rows", () -> list.getChildCount() > 0 && list.getAdapter().getCount() == 3);
		assertEquals("Orange Juice 1L", ((TextView) list.getChildAt(0).findViewById(R.id.title_wishlist)).getText().toString());
		swipe(list, list.getChildAt(0).findViewById(R.id.priceTag));
		waitFor("the swiped row gone from the server", () -> !serverList("wishlist").has("125"));
		waitFor("the row gone", () -> list.getAdapter().getCount() == 2);

		wishlist.findViewById(R.id.move_all).performClick();
		waitFor("the wishlist emptied", () -> list.getAdapter().getCount() == 0);
		assertEquals(0, serverList("wishlist").length());
		assertEquals(1, serverList("cart").optJSONObject("120").optInt("quantity"));
		assertEquals(1, serverList("cart").optJSONObject("103").optInt("quantity"));
		assertTrue(shown(wishlist.findViewById(R.id.emptyElement)));
		assertEquals("(10)", ((TextView) wishlist.getActionBar().getCustomView().findViewById(R.id.count_cart)).getText().toString());
	}
}
