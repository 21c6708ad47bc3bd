/*
 * Tests the action-bar search field of the departments screen and the search results screen it
 * starts. A search sent with the Done action, or with the keyboard's own search key, must start a
 * screen with the trimmed text as the "query" extra. The results screen, started with that intent,
 * shows a heading with the query. It then shows either the matching products or, when none match,
 * its empty view.
 */
package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;
import com.quateza.onlineshop.smartmart.model.Product;

import org.junit.Test;

public class SearchResultsListViewActivityTest extends ShopTestCase {

	/** A two-word search typed in the action bar lists the matching products. */
	@Test
	public void searchFromActionBar() {
		DepartmentsListViewActivity departments = start(DepartmentsListViewActivity.class);
		EditText search = departments.getActionBar().getCustomView().findViewById(R.id.search);
		// Leading and trailing spaces are typed so that the trim shows in the extra checked below.
		search.setText(" mineral water ");
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Intent intent = shadowOf(departments).getNextStartedActivity();
		assertEquals("mineral water", intent.getStringExtra("query"));

		SearchResultsListViewActivity results = start(SearchResultsListViewActivity.class, intent);
		ListView list = results.findViewById(R.id.keyword_search_view);
		waitFor("the results", () -> list.getAdapter() != null);
		assertEquals("Search results for 'mineral water'", ((TextView) results.findViewById(R.id.resultsKeyword)).getText().toString());
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("Mineral Water 1.5L", ((Product) list.getAdapter().getItem(0)).getName());
		assertEquals("Mineral Water 6 x 600ml", ((Product) list.getAdapter().getItem(1)).getName());
	}

	/** A search that finds nothing shows the empty view. */
	@Test
	public void searchWithNoMatchShowsEmptyView() {
		SearchResultsListViewActivity results = start(SearchResultsListViewActivity.class, new Intent().putExtra("query", "caviar"));
		waitFor("the empty view", () -> shown(results.findViewById(R.id.emptyElement)));
		// With no match, the adapter is set but empty, so the empty view shows in place of rows.
		assertTrue(((ListView) results.findViewById(R.id.keyword_search_view)).getAdapter().isEmpty());
		assertEquals("Search results for 'caviar'", ((TextView) results.findViewById(R.id.resultsKeyword)).getText().toString());
	}

	/** The keyboard's own "Search" key, the action the field labels, submits the search. */
	@Test
	public void keyboardSearchKeySubmits() {
		DepartmentsListViewActivity departments = start(DepartmentsListViewActivity.class);
		EditText search = departments.getActionBar().getCustomView().findViewById(R.id.search);
		search.setText("apples");
		// onCreateInputConnection fills this fresh EditorInfo with the field's IME action.
		// performEditorAction then sends exactly the action the keyboard would offer, not a
		// constant the test picks.
		EditorInfo keyboard = new EditorInfo();
		search.onCreateInputConnection(keyboard).performEditorAction(keyboard.actionId);
		assertEquals("apples", shadowOf(departments).getNextStartedActivity().getStringExtra("query"));
	}
}
