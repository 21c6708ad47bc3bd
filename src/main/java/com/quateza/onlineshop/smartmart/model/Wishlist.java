/*
 * Keeps at most one entry per product id. Adding skips an id already present, and removing finds
 * the entry by id, so a different Product object with the same id removes it.
 */
package com.quateza.onlineshop.smartmart.model;

import java.util.ArrayList;
import java.util.List;

public class Wishlist
{
	private List<Product> items;
	
	public Wishlist ()
	{
		this.items = new ArrayList<Product>(0);	
	}
	
	/**
	 * Stores the passed list itself; if it is null, add, remove and clear do nothing, but isEmpty
	 * throws NullPointerException.
	 */
	public Wishlist (List<Product> items)
	{
		this.items = items;
	}
	
	public void addCartItem (Product item)
	{
		if(this.items!=null&&checkExistProduct(item.getId())<0)
			this.items.add(item);
	}
	
	public void removeCartItem (Product item)
	{
		if(this.items!=null)
		{
			int index = checkExistProduct(item.getId());

			if(index>-1)
				this.items.remove(index);
		}
	}
	
	private int checkExistProduct (int productId)
	{
		for(int i=0;i<this.items.size();i++)
			if(this.items.get(i).getId()==productId)
				return i;
		
		return -1;
	}
	
	public void clearWishlist ()
	{
		if(this.items!=null)
			this.items.clear();
	}
	
	public List<Product> getItems ()
	{
		return this.items;
	}
	
	public void setItems (List<Product> items)
	{
		this.items = items;
	}
	
	public boolean isEmpty ()
	{
		return this.items.isEmpty();
	}
}
