/*
 * Downloads product sliders grouped by department and hands them to the home screen.
 * processResponseString keeps the object under the reply's OK key, which maps each department name
 * to an object keyed by product id. onPostExecute builds one IPAD-type Slider for each department
 * that yields at least one product and adds it to the shared SlidersStore singleton. It then
 * passes the store's slider list to HomeActivity, so the context must be that activity.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.content.Context;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.HomeActivity;
import com.quateza.onlineshop.smartmart.model.Product;
import com.quateza.onlineshop.smartmart.model.Slider;
import com.quateza.onlineshop.smartmart.model.SlidersStore;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class SliderDataRetriever extends BaseAsyncTask
{
	private Context context;
	private JSONObject jsonResponse;

	public SliderDataRetriever(Context context)
	{
		super();
		this.context = context;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		super.onPostExecute(result);

		if (result == 1)
		{
			// An OK object with no keys skips the loop and the call to the activity alike.
			if (jsonResponse.names() != null)
			{
				for (int i = 0; i < jsonResponse.names().length(); i++)
				{
					List<Product> departmentProducts = new ArrayList<>(0);

					String departmentName = jsonResponse.names().optString(i);

					JSONObject deptProducts = jsonResponse.optJSONObject(departmentName);

					if (deptProducts != null && deptProducts.names() != null)
					{
						for (int j = 0; j < deptProducts.names().length(); j++)
						{

							// Keys are read as ints, so key "12" gives id 12 and is turned back
							// into "12" for the lookup, while a non-numeric key becomes 0.
							int id = deptProducts.names().optInt(j);
							JSONObject productContents = deptProducts.optJSONObject(String.valueOf(id));

							if (productContents != null)
							{
								String name = productContents.optString("name");
								String price = productContents.optString("price");
								String imageUrl = productContents.optString("image_url");
								// Each flag reads false when it is missing from the product entry.
								boolean in_cart = productContents.optBoolean("in_cart");
								boolean in_wishlist = productContents.optBoolean("in_wishlist");
								boolean in_favourites_list = productContents.optBoolean("in_favourites_list");
								Product product = new Product(id, name, price, "-1", imageUrl,in_cart, in_wishlist, in_favourites_list);
								departmentProducts.add(product);
							}
						}
						// A department whose entries all fail to parse adds no slider.
						if (departmentName != null && !departmentProducts.isEmpty())
						{
							Slider slider = new Slider(departmentProducts, departmentName, Slider.SliderType.IPAD);
							// The store is a shared singleton, and the activity receives the
							// store's whole list rather than only the sliders built in this pass.
							SlidersStore.getInstance().appendSlider(slider);
						}
					}
				}

				((HomeActivity)context).loadSliders(SlidersStore.getInstance().getSliders());
			}
		}
	}

	@Override
	protected HttpUriRequest createHttpRequest(String... params) throws UnsupportedEncodingException
	{
		return new HttpGet(params[0]);
	}

	@Override
	protected Integer processResponseString() throws JSONException
	{

		JSONObject object = new JSONObject(stringResponse);
		jsonResponse = object.optJSONObject("OK");
		Log.i("Slider response", stringResponse);

		if (jsonResponse != null)
		{

			return 1;
		}
		return null;
	}
}
