/*
 * Fetches the brand list for one department with a GET request and keeps the "OK" array while
 * parsing the reply. In onPostExecute it turns each entry into a Brand, caches the list in
 * BrandsStore under the department id, and hands the list to the filter dialog. A result code of 1
 * means the array had at least one entry.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.FilterDialog;
import com.quateza.onlineshop.smartmart.model.Brand;
import com.quateza.onlineshop.smartmart.model.BrandsStore;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandsRetriever extends BaseAsyncTask {

	private FilterDialog dialog;
	private JSONArray brandsArray;
	/**
	 * BrandsStore files the fetched brands under this key.
	 */
	private int departmentId;
	
	public BrandsRetriever(FilterDialog dialog, int departmentId) {
		super();
		this.dialog = dialog;
		this.departmentId = departmentId;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		ArrayList<Brand> brands = new ArrayList<Brand>(0);
		
		if (result == 1) {
			for (int i = 0; i < brandsArray.length(); i++) {
				JSONObject brandObject = brandsArray.optJSONObject(i);
				// An entry with no id or name gets 0 and an empty name from optInt and optString.
				brands.add(new Brand(brandObject.optInt("id"), brandObject
						.optString("name")));
			}
			// The cache is replaced before the dialog is given the same list.
			BrandsStore.getInstance().clearAndSetBrands(brands, departmentId);
			dialog.loadBrands(brands);
		} // end of if

	} // end of onPostExecute()

	@Override
	protected HttpUriRequest createHttpRequest(String... uri)
			throws UnsupportedEncodingException {
		return new HttpGet(uri[0]);
	}

	@Override
	protected Integer processResponseString() throws JSONException {
		Log.i("Final response", stringResponse);
		
		JSONObject jsonResponse = new JSONObject(stringResponse);
		brandsArray = jsonResponse.optJSONArray("OK");
		// Only a non-empty array gives code 1, so only then are the store and dialog updated.
		return brandsArray.length() > 0 ? 1 : null;
	}
	
	

}
