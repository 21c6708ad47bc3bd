package com.quateza.onlineshop.smartmart.model;

/**
 * A brand in the filter dialog; checked means it is selected for filtering.
 */
public class Brand
{
	private int id;
	private String name;
	private boolean checked;
	
	public Brand (int id, String name)
	{
		this.id = id;
		this.name = name;
		this.checked = false;
	}
	
	public void switchCheck ()
	{
		this.checked = !this.checked;
	}
	
	public int getId ()
	{
		return this.id;
	}
	
	public String getName ()
	{
		return this.name;
	}
	
	public boolean isChecked ()
	{
		return this.checked;
	}
	
	public void setChecked (boolean checked)
	{
		this.checked = checked;
	}
	
	/**
	 * The name, as shown by list adapters.
	 */
	@Override
	public String toString ()
	{
		return this.name;
	}
}
