/*
 * Drives the favourites flow against the test server. A double tap on a product thumbnail in the
 * Vegetables list marks product 108 as a favourite, and the favourites screen then loads three
 * rows. A swipe on its first row removes product 107 on the server first and from the adapter
 * afterwards, leaving 133 on top. doubleTap builds two touch-down/up pairs close enough in time to
 * register as one double tap.
 */
package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;
import com.quateza.onlineshop.smartmart.model.Product;

import org.junit.Test;

public class FavouritesListActivityTest extends ShopTestCase {

	/**
	 * A double tap on a list row's picture adds a favourite, the favourites screen shows it,
	 * a swiped row is deleted and leaves the list on the server's answer, before it is fetched again.
	 */
	@Test
	public void doubleTapAddsThenViewsAndSwipesAway() {
		logInDemo();
		Intent intent = new Intent().putExtra("depId", 22).putExtra("depName", "Vegetables");
		ListView products = start(ProductsListViewActivity.class, intent).findViewById(R.id.products_list);
		waitFor("the product rows", () -> products.getChildCount() > 1);
		assertEquals("Cucumbers 1kg", ((TextView) products.getChildAt(1).findViewById(R.id.title_product)).getText().toString());
		doubleTap(products.getChildAt(1).findViewById(R.id.thumbnail));
		// The favourites button turning disabled is the sign the request has finished, so the
		// server list is only checked after it.
		waitFor("the favourites button done", () -> !products.getChildAt(1).findViewById(R.id.addToFavorites).isEnabled());
		assertTrue(serverList("favourite_list").has("108"));

		FavouritesListActivity favourites = start(FavouritesListActivity.class);
		ListView list = favourites.findViewById(R.id.favourites_list);
		waitFor("the favourites' rows", () -> list.getChildCount() > 0 && list.getAdapter().getCount() == 3);
		assertEquals("Tomatoes 1kg", ((TextView) list.getChildAt(0).findViewById(R.id.title_favoritesList)).getText().toString());
		swipeHoldingWhatFollows(list, list.getChildAt(0).findViewById(R.id.priceTag));
		// The server must lose 107 before the adapter shrinks to two rows, so the two waits run in
		// this order.
		waitFor("the swiped row gone from the server", () -> !serverList("favourite_list").has("107"));
		waitFor("the row gone", () -> list.getAdapter().getCount() == 2);
		assertEquals(133, ((Product) list.getAdapter().getItem(0)).getId());
		assertTrue(serverList("favourite_list").has("108"));
	}

	/**
	 * Each down/up pair has its own down time. The second touch-down comes 150 ms after the first
	 * and 100 ms after the first release, within the usual double-tap timeout. The point (5, 5)
	 * lies inside the thumbnail.
	 */
	private static void doubleTap(View view) {
		long first = SystemClock.uptimeMillis();
		long second = first + 150;
		view.dispatchTouchEvent(MotionEvent.obtain(first, first, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(first, first + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(second, second, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(second, second + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}
}
