/*
 * Asks the server for the delivery person's current position with a GET request. When the reply's
 * "OK" value is the text "OK", it broadcasts latitude and longitude under the app's custom
 * broadcast action. Otherwise it sends the user back to the orders screen, through whichever of
 * the two base activity types the context is, and shows the "FAIL" text as a toast.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.quateza.onlineshop.smartmart.activities.BaseActivity;
import com.quateza.onlineshop.smartmart.activities.BaseFragmentActivity;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryBoyLocation extends BaseAsyncTask {

	private JSONObject jsonResponse;
	private Context context;

	public DeliveryBoyLocation(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (result == 1) {
			// Success needs the exact value "OK" under the key "OK"; any other value or a missing
			// key takes the failure branch.
			boolean success = jsonResponse.optString("OK").equals("OK");
			if (success) {

				// optDouble gives NaN when a key is missing or not numeric, and that NaN is
				// broadcast as it is.
				Double latitude = jsonResponse.optDouble("latitude");
				Double longitude = jsonResponse.optDouble("longitude");

				Intent broadcastIntent = new Intent(
						"com.quateza.onlineshop.smartmart.custom.intent.action.broadcast");

				// Receivers read the extras "long" and "lat" as doubles.
				broadcastIntent.putExtra("long", longitude);
				broadcastIntent.putExtra("lat", latitude);

				context.sendBroadcast(broadcastIntent);

			} else {
				String msg = jsonResponse.optString("FAIL");
				// A context of neither type skips the redirect but still shows the toast.
				if (context instanceof BaseActivity) {
					((BaseActivity) context).redirectToOrders();
				} else if (context instanceof BaseFragmentActivity) {
					((BaseFragmentActivity) context).redirectToOrders();
				} // end of if/else

				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			} // end of if/else
		}
	}

	@Override
	protected HttpUriRequest createHttpRequest(String... uri)
			throws UnsupportedEncodingException {
		return new HttpGet(uri[0]);
	}

	@Override
	protected Integer processResponseString() throws JSONException {
		Log.i("delivery boy location", stringResponse);

		jsonResponse = new JSONObject(stringResponse.trim());

		return (jsonResponse != null) ? 1 : null;
	}

}
