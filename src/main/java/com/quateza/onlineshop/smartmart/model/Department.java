package com.quateza.onlineshop.smartmart.model;

/**
 * A shop department. The parent id is null at the top level; the image URL is a path relative to
 * the host, and "" means no image.
 */
public class Department
{
	private int id;
	private String name;
	private boolean hasChildren;
	private String imageUrl;
	private Integer parentId;
	
	public Department (int id, String name, boolean hasChildren, String imageUrl, Integer parentId)
	{
		this.id = id;
		this.name = name;
		this.hasChildren = hasChildren;
		this.imageUrl = imageUrl;
		this.parentId = parentId;
	}
	
	public int getId ()
	{
		return this.id;
	}
	
	public String getName ()
	{
		return this.name;
	}
	
	public boolean isHasChildren ()
	{
		return this.hasChildren;
	}
	
	public String getImageUrl ()
	{
		return this.imageUrl;
	}
	
	public Integer getParentId ()
	{
		return this.parentId;
	}
}
