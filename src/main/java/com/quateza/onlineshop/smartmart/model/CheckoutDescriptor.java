/*
 * Holds the checkout choices, fixed once by the constructor, and turns them into the form fields
 * of a checkout request. getNameValuePairParams puts the user id, the session token and a json
 * format field first, so one descriptor can be sent for whatever user and token the caller passes.
 * Only the payment method can be read back; the other values leave the object only through that
 * list.
 */
package com.quateza.onlineshop.smartmart.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * What the user chose at checkout: the delivery address (a new one, or a saved one by its id), the
 * payment method and the delivery time (immediate, or a date and time).
 */
public class CheckoutDescriptor
{
	private String title;
	private String firstName;
	private String lastName;
	private String addressName;
	private String address1;
	private String address2;
	private String existingAddressId;
	private String city;
	private String telephone;
	private String paymentMethodName;
	private boolean immediate;
	private String date;
	private String time;
	
	public CheckoutDescriptor (String title, String firstName, String lastName, String addressName, String address1,
			String address2, String existingAddressId, String city, String telephone, String paymentMethodName,
			boolean immediate, String date, String time)
	{
		this.title = title;
		this.firstName = firstName;
		this.lastName = lastName;
		this.addressName = addressName;
		this.address1 = address1;
		this.address2 = address2;
		this.existingAddressId = existingAddressId;
		this.city = city;
		this.telephone = telephone;
		this.paymentMethodName = paymentMethodName;
		this.immediate = immediate;
		this.date = date;
		this.time = time;
	}
	
	/**
	 * The checkout form for this user and session.
	 */
	public List<BasicNameValuePair> getNameValuePairParams (int userId, String authenticityToken)
	{
		// A new list on every call, so a caller may add to or change it without touching later
		// calls.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(0);
		// The id goes as decimal text, e.g. 42 becomes "42".
		params.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
		params.add(new BasicNameValuePair("authenticity_token", authenticityToken));
		params.add(new BasicNameValuePair("format", "json"));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("first_name", firstName));
		params.add(new BasicNameValuePair("last_name", lastName));
		params.add(new BasicNameValuePair("address_name", addressName));
		// address1 is sent under the name "address", while address2 keeps its own name.
		params.add(new BasicNameValuePair("address", address1));
		params.add(new BasicNameValuePair("address2", address2));
		// Both the new address fields and the saved address id are added every time; no field is
		// skipped when its value is null.
		params.add(new BasicNameValuePair("address_id", existingAddressId));
		params.add(new BasicNameValuePair("city", city));
		params.add(new BasicNameValuePair("phone", telephone));
		params.add(new BasicNameValuePair("payment_method", paymentMethodName));
		// Sent as "true" or "false"; the date and time below are added even when immediate is
		// true.
		params.add(new BasicNameValuePair("immediate", String.valueOf(immediate)));
		params.add(new BasicNameValuePair("delivery_date", date));
		params.add(new BasicNameValuePair("delivery_time", time));
		return params;
	}
	
	public String getPaymentMethodName ()
	{
		return this.paymentMethodName;
	}
}
