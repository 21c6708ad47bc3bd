package com.quateza.onlineshop.smartmart.model;

import static org.junit.Assert.assertEquals;

import com.quateza.onlineshop.smartmart.webservices.ProductsFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FilterAnalyzerTest {

	/** The products query sends only the parts of the filter that are set. */
	@Test
	public void queryHoldsWhatTheFilterSets() {
		FilterAnalyzer filter = new FilterAnalyzer(false);
		filter.setDepId(21);
		assertEquals("&taxon=21&page=1&format=json", query(filter));

		filter = new FilterAnalyzer(21, 10, 500, new ArrayList<>(Arrays.asList(new Brand(3, "Golden Oven"), new Brand(7, "HomeCare"))), true);
		filter.setSortType(1);
		filter.setSortMode(1);
		assertEquals("&taxon=21&min_price=10&max_price=500&sort=price-DESC&promo_type=1&page=1&brands=3!7&format=json", query(filter));

		// A top price of 10000 or more is no bound, and a sort needs both its type and its mode.
		filter = new FilterAnalyzer(21, 0, 10000, new ArrayList<>(), false);
		filter.setSortType(2);
		assertEquals("&taxon=21&min_price=0&page=1&format=json", query(filter));
	}

	/** The query ProductsFilter appends to the /filter address for this filter. */
	private static String query(FilterAnalyzer filter) {
		return new ProductsFilter(null, filter) {
			String query() {
				onPreExecute();
				try {
					return createHttpRequest("").getURI().toString();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}.query();
	}
}
