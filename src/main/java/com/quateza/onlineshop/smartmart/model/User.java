package com.quateza.onlineshop.smartmart.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The session user. A guest has id -1, is not logged in and has no first name.
 */
public class User
{
	/* Format of the birth date shown to the user */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT);
	
	/* Format of the birth date sent on signup */
	private SimpleDateFormat birthdayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
	
	private int id;
	private boolean loggedIn;
	private String email;
	private String password;
	private String displayName;
	private String firstname;
	private String lastname;
	private String gender;
	private String company;
	private String telephone1;
	private String telephone2;
	private String city;
	private String district;
	private String address1;
	private String address2;
	private Date dateOfBirth;
	private String registerationErrorMsg;
	
	public User ()
	{
		clearUserData();
	}
	
	/**
	 * Returns the user to the guest state, in place.
	 */
	public void clearUserData ()
	{
		this.id = -1;
		this.loggedIn = false;
		this.email = null;
		this.password = null;
		this.displayName = null;
		this.firstname = null;
		this.lastname = null;
		this.gender = null;
		this.company = null;
		this.telephone1 = null;
		this.telephone2 = null;
		this.city = null;
		this.district = null;
		this.address1 = null;
		this.address2 = null;
		this.dateOfBirth = null;
		this.registerationErrorMsg = null;
	}
	
	/**
	 * Fills the profile read from the server. This object then replaces the session user, so it
	 * is marked logged in and its display name is built from the first and last names.
	 */
	public void setUserInfo (int id, String firstname, String lastname, String gender, String company, String telephone1,
			String telephone2, String city, String address1, String address2, Date dateOfBirth)
	{
		this.id = id;
		this.firstname = firstname;
		this.lastname = lastname;
		this.gender = gender;
		this.company = company;
		this.telephone1 = telephone1;
		this.telephone2 = telephone2;
		this.city = city;
		this.address1 = address1;
		this.address2 = address2;
		this.dateOfBirth = dateOfBirth;
		this.loggedIn = true;
		this.displayName = firstname + " " + lastname;
	}
	
	/**
	 * The signup form, in the same naming as the login form. The password is sent as its own
	 * confirmation: the form checks both match before posting.
	 */
	public List<NameValuePair> getNameValuePairs ()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>(0);
		params.add(new BasicNameValuePair("spree_user[email]", email));
		params.add(new BasicNameValuePair("spree_user[password]", password));
		params.add(new BasicNameValuePair("spree_user[password_confirmation]", password));
		params.add(new BasicNameValuePair("first_name", firstname));
		params.add(new BasicNameValuePair("last_name", lastname));
		params.add(new BasicNameValuePair("gender", gender));
		params.add(new BasicNameValuePair("phone", telephone1));
		params.add(new BasicNameValuePair("city", city));
		params.add(new BasicNameValuePair("district", district));
		params.add(new BasicNameValuePair("address", address1));
		params.add(new BasicNameValuePair("address2", address2));
		params.add(new BasicNameValuePair("birthday", dateOfBirth == null ? "" : birthdayFormat.format(dateOfBirth)));
		params.add(new BasicNameValuePair("format", "json"));
		return params;
	}
	
	public int getId ()
	{
		return this.id;
	}
	
	public void setId (int id)
	{
		this.id = id;
	}
	
	public boolean isLoggedIn ()
	{
		return this.loggedIn;
	}
	
	public void setLoggedIn (boolean loggedIn)
	{
		this.loggedIn = loggedIn;
	}
	
	public String getEmail ()
	{
		return this.email;
	}
	
	public void setEmail (String email)
	{
		this.email = email;
	}
	
	public String getPassword ()
	{
		return this.password;
	}
	
	public void setPassword (String password)
	{
		this.password = password;
	}
	
	public String getDisplayName ()
	{
		return this.displayName;
	}
	
	public void setDisplayName (String displayName)
	{
		this.displayName = displayName;
	}
	
	public String getFirstname ()
	{
		return this.firstname;
	}
	
	public void setFirstname (String firstname)
	{
		this.firstname = firstname;
	}
	
	public String getLastname ()
	{
		return this.lastname;
	}
	
	public void setLastname (String lastname)
	{
		this.lastname = lastname;
	}
	
	public void setGender (String gender)
	{
		this.gender = gender;
	}
	
	public String getCompany ()
	{
		return this.company;
	}
	
	public void setCompany (String company)
	{
		this.company = company;
	}
	
	public String getTelephone1 ()
	{
		return this.telephone1;
	}
	
	public void setTelephone1 (String telephone1)
	{
		this.telephone1 = telephone1;
	}
	
	public String getTelephone2 ()
	{
		return this.telephone2;
	}
	
	public void setTelephone2 (String telephone2)
	{
		this.telephone2 = telephone2;
	}
	
	public String getCity ()
	{
		return this.city;
	}
	
	public void setCity (String city)
	{
		this.city = city;
	}
	
	public void setDistrict (String district)
	{
		this.district = district;
	}
	
	public String getAddress1 ()
	{
		return this.address1;
	}
	
	public void setAddress1 (String address1)
	{
		this.address1 = address1;
	}
	
	public String getAddress2 ()
	{
		return this.address2;
	}
	
	public void setAddress2 (String address2)
	{
		this.address2 = address2;
	}
	
	public Date getDateOfBirth ()
	{
		return this.dateOfBirth;
	}
	
	public void setDateOfBirth (Date dateOfBirth)
	{
		this.dateOfBirth = dateOfBirth;
	}
	
	/**
	 * The format the birth date is shown in, the same as the edit account form's.
	 */
	public SimpleDateFormat getDateFormat ()
	{
		return this.dateFormat;
	}
	
	public String getRegisterationErrorMsg ()
	{
		return this.registerationErrorMsg;
	}
	
	public void setRegisterationErrorMsg (String registerationErrorMsg)
	{
		this.registerationErrorMsg = registerationErrorMsg;
	}
}
