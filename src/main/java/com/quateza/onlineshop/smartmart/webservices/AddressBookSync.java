/*
 * Fetches the user's address book with a GET request and hands it to the checkout address screen.
 * processResponseString keeps only the OK object of the JSON body and returns 1 when that object
 * exists. onPostExecute turns its addresses object into AddressBookItem entries. The context must
 * be a CheckoutAddressActivity; loadAddressBook is called for every result, with an empty list
 * when the request did not succeed.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.content.Context;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.CheckoutAddressActivity;
import com.quateza.onlineshop.smartmart.model.AddressBookItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class responsible for Syncing a user's address book.
 */
public class AddressBookSync extends BaseAsyncTask {

	private Context context;
	
	private JSONObject jsonResponse;
	
	public AddressBookSync(Context context) {
		this.context = context;
	}

    @Override
    protected void onPostExecute(Integer result) {
	  super.onPostExecute(result);
	  
	  List<AddressBookItem> addressbook = new ArrayList<AddressBookItem>(0);
	  
	  if (result == 1) {

		  JSONObject addresses = jsonResponse.optJSONObject("addresses");
		  
		  // Each key is parsed as an integer id and paired with its string value, so {"12":"home"}
		  // becomes the item (12, "home").
		  if ((null != addresses) && (null != addresses.names())) {
			  for(int i = 0; i < addresses.names().length(); i++) { 
				  String key = addresses.names().optString(i);
				  String value = addresses.optString(key);
				  addressbook.add(new AddressBookItem(Integer.parseInt(key), value));
			  }
		  }
	  }
	  ((CheckoutAddressActivity) context).loadAddressBook(addressbook);
    }

	@Override
	protected HttpUriRequest createHttpRequest(String... urls)
			throws UnsupportedEncodingException {
		return new HttpGet(urls[0]);
	}

	@Override
	protected Integer processResponseString() throws JSONException {
		
		Log.i("sync address book response", stringResponse);

		// A missing OK object leaves jsonResponse null, and the method then returns null, which
		// doInBackground turns into 0.
		jsonResponse = new JSONObject(stringResponse).optJSONObject("OK");

		return (jsonResponse != null ? 1 : null);
	}

}
