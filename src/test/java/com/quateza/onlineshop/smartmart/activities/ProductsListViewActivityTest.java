/*
 * Exercises the product list screen against the test server. One test opens the list from the
 * departments screen and pages on scroll. Another reloads the list through the sort dialog, and a
 * third filters it with the price bar and brand list of the filter dialog. rows counts rows
 * without the list's footer views, and product reads the model behind a row. Each test also checks
 * through requested that a request went out with the expected query, found among the log lines
 * tagged "Request URL".
 */
package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;
import com.quateza.onlineshop.smartmart.model.Product;
import com.quateza.onlineshop.smartmart.view.RangeSeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class ProductsListViewActivityTest extends ShopTestCase {

	/** "Display All" of the departments opens all products, and scrolling to the end loads page 2. */
	@Test
	public void departmentProductsPageOnScroll() {
		DepartmentsListViewActivity departments = start(DepartmentsListViewActivity.class, new Intent().putExtra("promoType", false));
		ListView categories = departments.findViewById(R.id.categories_list);
		waitFor("the departments", () -> categories.getAdapter() != null);
		// Position 0 of the departments list is the "Display All" entry, which must start the
		// products screen with depName "All Products".
		categories.performItemClick(null, 0, 0);
		Intent intent = shadowOf(departments).getNextStartedActivity();
		assertEquals("All Products", intent.getStringExtra("depName"));

		ProductsListViewActivity products = start(ProductsListViewActivity.class, intent);
		ListView list = products.findViewById(R.id.products_list);
		// A page holds 10 products, so 10 rows means only page 1 has arrived.
		waitFor("page 1", () -> rows(list) == 10);
		// Selecting index 9, the last row of page 1, scrolls to the end of the list, which must
		// bring page 2 and 20 rows.
		list.setSelection(9);
		waitFor("page 2", () -> rows(list) == 20);
		// Index 10 is the first product of page 2.
		assertEquals("Onions 1kg", product(list, 10).getName());
		assertTrue(requested("&taxon=1&page=2&"));
	}

	/** The sort dialog's "price: high to low" reloads the list from page 1 in that order. */
	@Test
	public void sortByPriceDescending() {
		ProductsListViewActivity products = start(ProductsListViewActivity.class, fruits());
		ListView list = products.findViewById(R.id.products_list);
		waitFor("the fruits", () -> rows(list) == 6);

		products.findViewById(R.id.sort).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((RadioButton) dialog.findViewById(R.id.priceDesc)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Checking the first id as well as the count keeps the wait from ending on the unsorted
		// six rows that are already shown.
		waitFor("the sorted list", () -> rows(list) == 6 && product(list, 0).getId() == 106);
		assertEquals("Oranges 1kg", product(list, 5).getName());
		assertTrue(requested("&sort=price-DESC&page=1&"));
	}

	/** Dragging the top price down to 20 and checking a brand filters the list. */
	@Test
	public void filterByPriceAndBrand() {
		ProductsListViewActivity products = start(ProductsListViewActivity.class, fruits());
		ListView list = products.findViewById(R.id.products_list);
		waitFor("the fruits", () -> rows(list) == 6);

		products.findViewById(R.id.filter).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView brands = dialog.findViewById(R.id.brands_list);
		waitFor("the brands", () -> shown(brands) && brands.getCount() == 2);
		// The seek bar is the first child of its container in the dialog.
		RangeSeekBar<?> bar = (RangeSeekBar<?>) ((ViewGroup) dialog.findViewById(R.id.seekbar_container)).getChildAt(0);
		// The bar has no width until it is laid out, and the drag positions below are computed
		// from that width.
		waitFor("the price bar's layout", () -> bar.getWidth() > 0);
		// The bar runs between the thumbs' centres, a 12dp radius in from each end: 20 of 500 along it.
		float radius = 12 * bar.getResources().getDisplayMetrics().density;
		// The drag runs from the right thumb's centre to radius plus 20/500 of the usable length.
		// For example, with density 1 and a width of 500px, radius is 12, so the target is 12 +
		// 476 * 20 / 500 = 31.04px.
		drag(bar, bar.getWidth() - radius, radius + (bar.getWidth() - 2 * radius) * 20 / 500);
		assertEquals("20 EGP", ((TextView) dialog.findViewById(R.id.maxPrice)).getText().toString());
		// Position 1 of the brand list is checked, and the request below must then carry brands=2.
		brands.performItemClick(null, 1, 1);

		dialog.findViewById(R.id.done).performClick();
		waitFor("the filtered list", () -> rows(list) == 2);
		assertEquals("Oranges 1kg", product(list, 0).getName());
		assertEquals("Green Grapes 500g", product(list, 1).getName());
		// The request must carry the price bounds of 0 and 20 together with the department, page
		// and brand.
		assertTrue(requested("&taxon=21&min_price=0&max_price=20&page=1&brands=2&"));
	}

	private static Intent fruits() {
		return new Intent().putExtra("depId", 21).putExtra("depName", "Fruits");
	}

	private static void drag(RangeSeekBar<?> bar, float from, float to) {
		long now = SystemClock.uptimeMillis();
		// A down at "from", then a move and an up at "to", all with one timestamp and height, make
		// up one complete drag for the bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, 10, 0));
	}

	private static int rows(ListView list) {
		// The count is 0 before any adapter is set. Footer views are subtracted so that only
		// product rows count.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static Product product(ListView list, int position) {
		// Meant for positions below rows(list), which hold the products.
		return (Product) list.getAdapter().getItem(position);
	}

	/** Whether a products request went out with this query; the list may already ask for the next page. */
	private static boolean requested(String query) {
		// Any matching entry counts, not only the last one, because a later request for the next
		// page may already have been logged.
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Request URL")) {
			if (log.msg.contains(query)) {
				return true;
			}
		}
		return false;
	}
}
