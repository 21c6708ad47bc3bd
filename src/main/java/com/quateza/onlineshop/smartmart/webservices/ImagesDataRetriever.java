/*
 * Fetches the home screen banner data with a GET and passes a list of BannerItem objects to
 * HomeActivity. processResponseString keeps the Ok array from the reply and returns 1 when it has
 * entries. onPostExecute builds one banner per entry from its image_url and url fields. It always
 * calls loadBanners, with an empty list when the result is not 1, and the context must be a
 * HomeActivity.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.content.Context;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.HomeActivity;
import com.quateza.onlineshop.smartmart.model.BannerItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagesDataRetriever extends BaseAsyncTask {

	private JSONObject jsonResponse;
	private JSONArray imagesData;
	private Context context;

	public ImagesDataRetriever(Context context) {
		this.context = context;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		// an empty banner list yields a null result
		int resultCode = (result != null) ? result : -1;

		List<BannerItem> banners = new ArrayList<BannerItem>(0);

		if (resultCode == 1) {
			// A malformed entry stops the loop but keeps the banners parsed before it; for
			// example, if entry 2 of 4 lacks url, only entries 0 and 1 are loaded.
			for (int i = 0; i < imagesData.length(); i++) {
				try {
					JSONObject urlObject = imagesData.getJSONObject(i);

					BannerItem banner = new BannerItem(urlObject.getString("image_url"),
							urlObject.getString("url"));

					banners.add(banner);
				} catch (JSONException e) {
					break;
				}
			}
		}

		((HomeActivity) context).loadBanners(banners);

	}

	@Override
	protected HttpUriRequest createHttpRequest(String... params)
			throws UnsupportedEncodingException {

		return new HttpGet(params[0]);
	}

	@Override
	protected Integer processResponseString() throws JSONException {
		Integer status = null;

		jsonResponse = new JSONObject(stringResponse);

		Log.i("Final response", stringResponse);

		// getJSONArray throws a JSONException when Ok is missing or is not an array, unlike the
		// opt methods used elsewhere.
		imagesData = jsonResponse.getJSONArray("Ok");

		if (imagesData.length() > 0) {
			status = 1;
		}
		
		return status;
	}

}
