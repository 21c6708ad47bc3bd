/*
 * Groups a product list with a department name and a SliderType of IPHONE or IPAD. The constructor
 * and setProducts keep the passed list itself, so later changes to that list show through
 * getProducts.
 */
package com.quateza.onlineshop.smartmart.model;

import java.util.List;

public class Slider
{
	private List<Product> products;
	private String departmentName;
	private SliderType selectedType;
	
	public Slider (List<Product> products,String depName,SliderType type)
	{
		this.products = products;
		this.departmentName = depName;
		this.selectedType = type;		
	}
	
	public List<Product> getProducts ()
	{
		return this.products;
	}
	
	public void setProducts (List<Product> products)
	{
		this.products = products;
	}
	
	public String getDepartmentName ()
	{
		return this.departmentName;
	}
	
	public void setDepartmentName (String departmentName)
	{
		this.departmentName = departmentName;
	}
	
	public SliderType getSelectedType ()
	{
		return this.selectedType;
	}
	
	public void setSelectedType (SliderType type)
	{
		this.selectedType = type;
	}
	
    public enum SliderType
    {
		IPHONE,
		IPAD
    };
}
