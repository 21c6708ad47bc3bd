package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;
import com.quateza.onlineshop.smartmart.model.Department;

import org.junit.Test;

public class DepartmentsListViewActivityTest extends ShopTestCase {

	/** Job 4: Menu > shop lists the departments, a department with children opens them, Back returns. */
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
	}

	private static int count(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	private static String name(ListView list, int position) {
		return ((Department) list.getAdapter().getItem(position)).getName();
	}
}
