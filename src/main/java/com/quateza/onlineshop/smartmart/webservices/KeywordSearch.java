/*
 * Runs a keyword search with a GET and delivers one page of Product objects to
 * SearchResultsListViewActivity. processResponseString keeps the reply's Ok object. onPostExecute
 * turns each entry of that object into a Product and calls loadPage for page 1 or loadMore for
 * later pages. Nothing is delivered when the Ok object is missing.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.content.Context;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.SearchResultsListViewActivity;
import com.quateza.onlineshop.smartmart.model.Product;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordSearch extends BaseAsyncTask {

	private Context context;
	private JSONObject jsonResponse;
	private int pageNo;

	public KeywordSearch(Context context, int pageNo) {
		this.context = context;
		this.pageNo = pageNo;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		// a response without an "Ok" object yields a null result
		int resultCode = (result != null) ? result : -1;

		List<Product> products = new ArrayList<Product>(0);

		boolean loadMore = false;

		if (resultCode == 1) {
			if (jsonResponse.names() != null) {
				for (int i = 0; i < jsonResponse.names().length(); i++) {
					// Each entry key is read as an integer and turned back into a string for the
					// lookup: key "42" gives 42 and then "42". The id is then replaced by
					// product_id from the entry itself.
					int id = jsonResponse.names().optInt(i);

					JSONObject jsonProduct = jsonResponse.optJSONObject(String
							.valueOf(id));

					String name = jsonProduct.optString("name");
					id = jsonProduct.optInt("product_id");
					String price = jsonProduct.optString("price");
					String imageUrl = jsonProduct.optString("image_url");
					boolean in_cart = jsonProduct.optBoolean("in_cart");
					boolean in_wishlist = jsonProduct.optBoolean("in_wishlist");
					boolean in_favourites_list = jsonProduct
							.optBoolean("in_favourites_list");

					Product product = new Product(id, name, price, "-1",
							imageUrl, in_cart, in_wishlist, in_favourites_list);

					products.add(product);
				}
			}

			// loadMore is true only when this page produced no products; an empty Ok object on
			// page 3, for example, calls loadMore with an empty list and true.
			if (products.isEmpty()) {
				loadMore = true;
			}

			// pageNo is fixed in the constructor, so each page needs its own task instance.
			if (pageNo == 1) {
				((SearchResultsListViewActivity) context)
						.loadPage(products);
			} else {
				((SearchResultsListViewActivity) context)
						.loadMore(products, loadMore);
			}
		}
	}

	@Override
	protected HttpUriRequest createHttpRequest(String... params)
			throws UnsupportedEncodingException {

		return new HttpGet(params[0]);
	}

	@Override
	protected Integer processResponseString() throws JSONException {
		Integer status = null;
		Log.i("keyword search response", stringResponse);

		jsonResponse = new JSONObject(stringResponse).optJSONObject("Ok");

		if (jsonResponse != null) {
			status = 1;
		}

		return status;
	}

}
