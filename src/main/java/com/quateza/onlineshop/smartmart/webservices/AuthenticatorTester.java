/*
 * Checks a user's login against the server and stores the signed-in user on success. The
 * constructor's credential pairs are posted as a form. processResponseString returns 1 when the
 * body has an OK_LOGIN object and 2 otherwise. On result 1, onPostExecute copies the id, name,
 * token and the posted e-mail and password into the OnlineShop singleton. It then reports true or
 * false to the context in every case, and that context must be a UserAutoAuthenticate.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.content.Context;
import android.util.Log;

import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.services.UserAutoAuthenticate;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class responsible for testing the Login for a user.
 */
public class AuthenticatorTester extends BaseAsyncTask {
	private JSONObject jsonResponse;
	
	private List<NameValuePair> auth;
	
	private Context context;
	
	/**
	 * Holds the FAIL_LOGIN text when OK_LOGIN is absent; optString returns an empty string rather
	 * than null when that key is missing too.
	 */
	private String errMsg;
	
	/**
	 * @param context the {@link UserAutoAuthenticate} to report the result to
	 * @param auth login parameters: e-mail first, password second
	 */
	public AuthenticatorTester(Context context, ArrayList<NameValuePair> auth) {
		this.auth = auth;
		this.context = context;
	}

    @Override
    protected void onPostExecute(Integer result) {
   	  super.onPostExecute(result);

   	  boolean res = false;
   	  // Only 1 counts as success; 2, 0 and -1 all report false.
   	  if (result == 1) {
  		  int id = jsonResponse.optInt("user_id");
  		  String email = jsonResponse.optString("user_email");
  		  String fullname = jsonResponse.optString("user_name");
  		  String authenticityToken = jsonResponse.optString("authenticity_token");
  		
  		  OnlineShop.getInstance().getUser().setId(id);
  		  // The e-mail from the response is overwritten two lines below by the posted one, so the
  		  // stored address is the one that was sent.
  		  OnlineShop.getInstance().getUser().setEmail(email); 
  		  OnlineShop.getInstance().getUser().setDisplayName(fullname);
  		  OnlineShop.getInstance().setAuthenticityToken(authenticityToken);
  		  OnlineShop.getInstance().getUser().setLoggedIn(true);
  	      // Relies on the pair order documented on the constructor: index 0 is the e-mail and
  	      // index 1 is the password.
  	      OnlineShop.getInstance().getUser().setEmail(auth.get(0).getValue());
  	      OnlineShop.getInstance().getUser().setPassword(auth.get(1).getValue());
  		  res = true;
   	  } 
   	  ((UserAutoAuthenticate) context).authorize(res);
    }
	
	@Override
	protected HttpUriRequest createHttpRequest(String... urls)
			throws UnsupportedEncodingException {
		HttpPost postRequest = new HttpPost(urls[0]);

		postRequest.setEntity(new UrlEncodedFormEntity(auth));
		
		return postRequest;
	}

	@Override
	protected Integer processResponseString() throws JSONException {
        // A missing OK_LOGIN object leaves jsonResponse null, which selects the FAIL_LOGIN branch
        // below.
        jsonResponse = new JSONObject(stringResponse).optJSONObject("OK_LOGIN");
		// The response carries the authenticity token, so its body is not logged.
		Log.i("Login response", "received");

        Integer res = null;
	    if (jsonResponse != null) {
			res = 1;
		} else {
		  errMsg = new JSONObject(stringResponse).optString("FAIL_LOGIN");
		  if (errMsg != null) {
			  res = 2;
		  }
		}
		return res;
	}
}
