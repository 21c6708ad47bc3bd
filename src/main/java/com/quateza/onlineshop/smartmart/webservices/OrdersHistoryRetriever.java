/*
 * Loads the order history with a GET request and shows it newest first. processResponseString
 * keeps the OK object, whose keys are order ids and whose values are order records. onPostExecute
 * sorts those ids in descending order and turns each record into an OrderItem. It then gives the
 * resulting Orders to the hosting OrdersListViewActivity, so processResponseString has to run
 * first.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.content.Context;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.OrdersListViewActivity;
import com.quateza.onlineshop.smartmart.model.OrderItem;
import com.quateza.onlineshop.smartmart.model.Orders;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersHistoryRetriever extends BaseAsyncTask {

	private Context context;
	
	private JSONObject jsonResponse;
	
	
	public OrdersHistoryRetriever(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		ArrayList<OrderItem> orderList=new ArrayList<OrderItem>(0);
		OrderItem orderItem;
		try {
			// If the result is not 1, the activity is not called at all.
			if (result == 1) {
				JSONArray jsonKeys=jsonResponse.names();
				// names() returns null for an empty OK object, and in that case an empty Orders is
				// loaded.
				if (jsonKeys!=null) {
					jsonKeys=sortJsonArrayDesc(jsonKeys);
					// Every key becomes one OrderItem. A field that is missing falls back to
					// optString's empty string or optBoolean's false.
					for (int i = 0; i < jsonKeys.length(); i++) {
						String orderId = jsonKeys.optString(i);
						JSONObject jsonOrderItem = jsonResponse.optJSONObject(orderId);
						String orderNo=jsonOrderItem.optString("order_number");
						String invoiceNo=jsonOrderItem.optString("invoice_num");
						String actualArrivalTime=jsonOrderItem.optString("actual_arrival_time");
						String estimatedArrivalTime=jsonOrderItem.optString("estimated_arrival_time");
						String date=jsonOrderItem.optString("date");
						String shipmentState=jsonOrderItem.optString("shipment_state");
						String price=jsonOrderItem.optString("total");
						boolean isEditable = jsonOrderItem.optBoolean("is_editable");
						orderItem = new OrderItem(orderNo,invoiceNo,shipmentState,price,estimatedArrivalTime,date,actualArrivalTime,isEditable);
						orderList.add(orderItem);
					}
				}
				((OrdersListViewActivity)context).loadPage(new Orders(orderList));
			}
		} catch (Exception e) {
			// Any exception, including a context of the wrong type, is printed, and then nothing
			// is loaded.
			e.printStackTrace();
		}
	}
	
	/**
	 * Sorts keys as whole numbers, a shorter key being smaller: "9", "10" and "100" come out as
	 * 100, 10, 9.
	 */
	private JSONArray sortJsonArrayDesc(JSONArray jsonArr){
		
		
	    List<String> list = new ArrayList<String>();
	    for (int i = 0; i < jsonArr.length(); i++) {
	        list.add(jsonArr.optString(i));
	    }
	    Collections.sort(list, new Comparator<String>() {
	        public int compare(String a, String b) {
	            // For keys made only of digits and without leading zeros, comparing length first
	            // and then text gives numeric order without parsing. For example, "10" comes
	            // before "100" because it is shorter.
	            return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
	        }
	    });
	    // Reversing the ascending order puts the largest id first.
	    Collections.reverse(list);
	    
	    return new JSONArray(list);
	}

	
	@Override
	protected HttpUriRequest createHttpRequest(String... params) throws UnsupportedEncodingException {
		return new HttpGet(params[0]);
	}

	@Override
	protected Integer processResponseString() throws JSONException {
		Log.i("orders history response",stringResponse);
		JSONObject mainObjectFromResponse = new JSONObject(stringResponse);
		jsonResponse = mainObjectFromResponse.optJSONObject("OK");
		// A missing or non-object OK gives null instead of 1.
		return jsonResponse!=null?1:null;
	}

}
