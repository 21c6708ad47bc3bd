/*
 * Runs a filtered product search, one page at a time. onPreExecute turns the FilterAnalyzer into a
 * query suffix, and createHttpRequest appends that suffix to the base URL, so the task's
 * pre-execute step must run first. processResponseString keeps the "Ok" object, whose keys run
 * "0", "1", and so on. onPostExecute builds Products from it. Page 1 replaces the list through
 * loadPage and later pages append through loadMore, on the promotions screen when the promo type
 * is 1 and on the products screen otherwise.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.content.Context;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.ProductsListViewActivity;
import com.quateza.onlineshop.smartmart.activities.PromotionsListViewActivity;
import com.quateza.onlineshop.smartmart.model.FilterAnalyzer;
import com.quateza.onlineshop.smartmart.model.Product;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsFilter extends BaseAsyncTask {
	
	private Context context;
	
	/**
	 * The page is captured at construction, so setFilter later does not change which callback is
	 * chosen.
	 */
	private int pageNo;
	private FilterAnalyzer filter;
	
	private StringBuilder params;
	
	private JSONObject jsonResponse;
	
	
	public ProductsFilter(Context context, FilterAnalyzer filter) {
		super();
		this.context = context;
		this.filter = filter;
		this.pageNo=filter.getPageNumber();
	}
	
	@Override
	protected void onPreExecute() {
		if (filter!=null) {
			// params is only built when filter is non-null. A value of -1 marks a criterion as
			// unset and leaves it out.
			params=new StringBuilder();
			if (filter.getDepId()!=-1) {
				params.append("&taxon=");
				params.append(filter.getDepId());
			}
			
			if (filter.getMinPrice()!=-1) {
				params.append("&min_price=");
				params.append(filter.getMinPrice());
			}
			// Values of 10000 and above are left out, so no upper bound is sent.
			if (filter.getMaxPrice()!=-1 && filter.getMaxPrice()<10000) {
				params.append("&max_price=");
				params.append(filter.getMaxPrice());
			}
			
			// Both values index into name arrays. For example, type 0 and mode 1 give "&sort=" +
			// getSortTypes()[0] + "-" + getSortModes()[1].
			if (filter.getSortType()!=-1 && filter.getSortMode()!=-1) {
				params.append("&sort=");
				params.append(filter.getSortTypes()[filter.getSortType()]);
				params.append("-");
				params.append(filter.getSortModes()[filter.getSortMode()]);
			}
			
			if (filter.getPromoType()!=-1) {
				params.append("&promo_type=");
				params.append(filter.getPromoType());
			}
			
			if (filter.getPageNumber()!=-1) {
				params.append("&page=");
				params.append(filter.getPageNumber());
			}
			
			// Brand ids are joined with "!", so ids 3 and 7 give "&brands=3!7".
			if (!filter.getBrands().isEmpty()) {
				params.append("&brands=");
				for (int i = 0; i < filter.getBrands().size(); i++) {
					params.append(filter.getBrands().get(i).getId());
					if (i!=filter.getBrands().size()-1) {
						params.append("!");
					}
				}
			}
			
			// Always added. For example, a department of 5 and page 2 produce
			// "&taxon=5&page=2&format=json".
			params.append("&format=json");
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		List<Product> productsList=new ArrayList<Product>(0);
		Product product;
		boolean loadMore=false;
		if (result == 1) {
			try {
				// Products are read by the string keys "0" up to length-1. A missing key throws
				// JSONException.
				for (int i = 0; i < jsonResponse.length(); i++) {
					JSONObject jsonProduct = jsonResponse.getJSONObject(String.valueOf(i));
					int id = jsonProduct.optInt("product_id");
					String name = jsonProduct.optString("name");
					String price = jsonProduct.optString("price");
					String oldPrice = jsonProduct.optString("old_price");
					String imageUrl = jsonProduct.optString("image_url");
					Boolean in_cart = jsonProduct.optBoolean("in_cart");
					Boolean in_wishlist = jsonProduct.optBoolean("in_wishlist");
					Boolean in_favoriteslist = jsonProduct.optBoolean("in_favourites_list");
					product = new Product(id, name, price, oldPrice, imageUrl,in_cart,in_wishlist,in_favoriteslist);
					productsList.add(product);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse error throws away the products read so far, so the screen receives an
				// empty page.
				productsList.clear();
			}
			// loadMore is passed as true only when this page produced no products.
			if (productsList.isEmpty()) {
				loadMore=true;
			}
			if (pageNo==1) {
				if (filter.getPromoType()!=1) {
					((ProductsListViewActivity)context).loadPage(productsList);
				} else {
					((PromotionsListViewActivity)context).loadPage(productsList);
				}
			} else {
				if (filter.getPromoType()!=1) {
					((ProductsListViewActivity)context).loadMore(productsList,loadMore);
				} else {
					((PromotionsListViewActivity)context).loadMore(productsList,loadMore);
				}
			}
		}
	}
	
	@Override
	protected HttpUriRequest createHttpRequest(String... params) throws UnsupportedEncodingException {
		// Every part of the suffix starts with "&", and the suffix is appended to params[0]
		// unchanged.
		Log.i("Request URL", params[0]+this.params.toString());
		return new HttpGet(params[0]+this.params.toString());
	}


	@Override
	protected Integer processResponseString() throws JSONException {
		Log.i("all products", stringResponse);
		JSONObject mainObjectFromResponse = new JSONObject(stringResponse);
		// The key here is "Ok" in that exact case. A missing object gives null instead of 1.
		jsonResponse = mainObjectFromResponse.optJSONObject("Ok");
		return jsonResponse!=null?1:null;
	}
	
	public FilterAnalyzer getFilter() {
		return filter;
	}
	public void setFilter(FilterAnalyzer filter) {
		this.filter = filter;
	}
	
}
