package com.quateza.onlineshop.smartmart.model;

/**
 * A saved address of the user: the server's address id and its text.
 */
public class AddressBookItem
{
	private int id;
	private String address;
	
	public AddressBookItem (int id, String address)
	{
		this.id = id;
		this.address = address;
	}
	
	public int getId ()
	{
		return this.id;
	}
	
	public String getAddress ()
	{
		return this.address;
	}
	
	/**
	 * The address text, as shown by the address spinner.
	 */
	@Override
	public String toString ()
	{
		return this.address;
	}
}
