package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;
import com.quateza.onlineshop.smartmart.controllers.DepartmentsAdapter;
import com.quateza.onlineshop.smartmart.model.Department;

import org.junit.Test;

public class DepartmentsListViewActivityTest extends ShopTestCase {

	/** Menu > shop lists the departments, a department with children opens them, Back returns. */
	@Test
	public void browseDepartmentsAndBack() {
		Intent intent = new Intent().putExtra("promoType", false);
		DepartmentsListViewActivity departments = start(DepartmentsListViewActivity.class, intent);
		ListView list = departments.findViewById(R.id.categories_list);
		waitFor("the departments", () -> count(list) == 6);
		assertEquals("Fruits & Vegetables", name(list, 1));

		list.performItemClick(null, 1, 1);
		waitFor("the sub-departments", () -> count(list) == 3);
		assertEquals("Fruits", name(list, 1));
		assertEquals("Vegetables", name(list, 2));

		departments.onBackPressed();
		waitFor("the departments again", () -> count(list) == 6);
		assertEquals("Household", name(list, 5));
		assertFalse(departments.isFinishing());

		// Menu > shop again while this screen is inside Beverages: Back on the new top level leaves.
		list.performItemClick(null, 4, 4);
		waitFor("Beverages", () -> count(list) == 3);
		DepartmentsListViewActivity again = start(DepartmentsListViewActivity.class, intent);
		ListView top = again.findViewById(R.id.categories_list);
		waitFor("the departments on the new screen", () -> count(top) == 6);
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}

	/** A recycled row takes the arrow, colour and image of its own department. */
	@Test
	public void recycledRowTakesItsOwnLook() {
		DepartmentsListViewActivity departments = start(DepartmentsListViewActivity.class, new Intent().putExtra("promoType", false));
		ListView list = departments.findViewById(R.id.categories_list);
		waitFor("the departments", () -> count(list) == 6);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(Color.parseColor("#0090FF"), ((TextView) row.findViewById(R.id.title_contactUs)).getCurrentTextColor());
		row = list.getAdapter().getView(2, row, list);
		assertFalse(shown(row.findViewById(R.id.arrow)));
		assertNotEquals(Color.parseColor("#0090FF"), ((TextView) row.findViewById(R.id.title_contactUs)).getCurrentTextColor());
		row = list.getAdapter().getView(4, row, list);
		assertTrue(shown(row.findViewById(R.id.arrow)));
	}

	/** An image that arrives after its row was recycled for another department stays off that row. */
	@Test
	public void lateImageStaysOffRecycledRow() {
		DepartmentsListViewActivity departments = start(DepartmentsListViewActivity.class, new Intent().putExtra("promoType", false));
		ListView list = departments.findViewById(R.id.categories_list);
		waitFor("the departments", () -> count(list) == 6);
		DepartmentsAdapter adapter = (DepartmentsAdapter) list.getAdapter();
		int fruits = ((Department) adapter.getItem(1)).getId();
		waitFor("the list's own images", () -> adapter.getImagesHashMap().containsKey(fruits));
		// As on a first visit, the image is not cached: its row is recycled for "Display All" while it downloads.
		adapter.getImagesHashMap().remove(fruits);
		View row = adapter.getView(0, adapter.getView(1, null, list), list);
		waitFor("the download", () -> adapter.getImagesHashMap().containsKey(fruits));
		assertFalse(shown(row.findViewById(R.id.department_image)));
	}

	private static int count(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	private static String name(ListView list, int position) {
		return ((Department) list.getAdapter().getItem(position)).getName();
	}
}
