/*
 * Fetches one user's profile with an HTTP GET and hands it to the screen that asked for it, using
 * the first task argument as the URL. processResponseString parses the body, keeps only its "OK"
 * object in jsonResponse and signals success with 1. onPostExecute then reads that field to fill a
 * User, stores the User on the shared OnlineShop instance and passes it to the UserInfoActivity
 * given as context. On failure the activity still gets a User, one that setUserInfo never filled.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.content.Context;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.UserInfoActivity;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.model.User;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends BaseAsyncTask {

    /**
     * Must be a UserInfoActivity, because onPostExecute casts it to call loadUserInfo.
     */
    private Context context;
    /**
     * Written by processResponseString and read by onPostExecute; it is null when the body has no
     * "OK" object.
     */
    private JSONObject jsonResponse;

    public UserInfo(Context context) {
        this.context = context;
    }

    @Override
    protected HttpUriRequest createHttpRequest(String... params) throws UnsupportedEncodingException {
        // Only params[0] is used, as the request URL.
        return new HttpGet(params[0]);
    }

    @Override
    protected Integer processResponseString() throws JSONException {
        Log.i("user info response", stringResponse);
        // Malformed JSON throws JSONException, while a missing or non-object "OK" value gives
        // null, which makes the result null instead of 1.
        jsonResponse = new JSONObject(stringResponse).optJSONObject("OK");
        if (jsonResponse != null) {
            return 1;
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        User user = new User();
        // The null check comes first because comparing a null Integer with 1 would unbox it and
        // throw.
        if (result != null && result == 1) {
            // optInt gives 0 when user_id is absent or not numeric.
            int userId = jsonResponse.optInt("user_id");
            String firstnme = (jsonResponse.optString("first_name") != null) ? jsonResponse.optString("first_name") : "";
            String lastName = (jsonResponse.optString("last_name") != null) ? jsonResponse.optString("last_name") : "";
            String telephone1 = (jsonResponse.optString("telephone") != null) ? jsonResponse.optString("telephone") : "";
            String telephone2 = (jsonResponse.optString("telephone2") != null) ? jsonResponse.optString("telephone2") : "";
            String company = (jsonResponse.optString("company") != null) ? jsonResponse.optString("company") : "";
            String address1 = (jsonResponse.optString("address") != null) ? jsonResponse.optString("address") : "";
            String address2 = (jsonResponse.optString("address2") != null) ? jsonResponse.optString("address2") : "";
            String city = (jsonResponse.optString("city") != null) ? jsonResponse.optString("city") : "";
            String gender = (jsonResponse.optString("gender") != null) ? jsonResponse.optString("gender") : "";
            String dob = (jsonResponse.optString("date_of_birth") != null) ? jsonResponse.optString("date_of_birth") : "";

            // Expects dates such as 1990-05-17, and Locale.ROOT keeps parsing independent of the
            // device language.
            SimpleDateFormat dobFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            // If the date does not parse, for example when it is empty, it is left out and the
            // other fields are still set.
            Date dateOfBirth = null;
            try {
                dateOfBirth = dobFormat.parse(dob);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            user.setUserInfo(userId, firstnme, lastName, gender, company, telephone1, telephone2, city, address1, address2, dateOfBirth);
            OnlineShop.getInstance().setUser(user);
        }
        ((UserInfoActivity) context).loadUserInfo(user);
    }
}
