/*
 * Walks the promotions path. The promoted departments screen, started with promoType true, must
 * list six departments, and clicking Bakery at position 2 must start the promotions list. The test
 * then starts that list with the same intent. It passes only when the list, without its footer
 * views, holds exactly the two bakery promotions in order.
 */
package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;
import com.quateza.onlineshop.smartmart.model.Department;
import com.quateza.onlineshop.smartmart.model.Product;

import org.junit.Test;

public class PromotionsListViewActivityTest extends ShopTestCase {

	/** Menu > promotions, then Bakery, lists only the bakery's promoted products. */
	@Test
	public void promotedProductsOfADepartment() {
		PromotedDepartmentsList departments = start(PromotedDepartmentsList.class, new Intent().putExtra("promoType", true));
		ListView categories = departments.findViewById(R.id.categories_list);
		// Waiting for the count as well as the adapter keeps position 2 from being read before all
		// six departments are in.
		waitFor("the departments", () -> categories.getAdapter() != null && categories.getAdapter().getCount() == 6);
		assertEquals("Bakery", ((Department) categories.getAdapter().getItem(2)).getName());
		categories.performItemClick(null, 2, 2);
		Intent intent = shadowOf(departments).getNextStartedActivity();
		// The intent's component, not its extras, shows which screen the click opens.
		assertEquals(PromotionsListViewActivity.class.getName(), intent.getComponent().getClassName());

		PromotionsListViewActivity promotions = start(PromotionsListViewActivity.class, intent);
		ListView list = promotions.findViewById(R.id.products_list);
		waitFor("the promotions", () -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("Baladi Bread 5 pcs", ((Product) list.getAdapter().getItem(0)).getName());
		assertEquals("Croissants 6 pcs", ((Product) list.getAdapter().getItem(1)).getName());
	}
}
