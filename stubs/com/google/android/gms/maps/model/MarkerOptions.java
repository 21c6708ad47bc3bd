package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' MarkerOptions (play-services-maps), which no registry serves here:
 * the description of a marker, given to GoogleMap.addMarker.
 */
public class MarkerOptions
{
	private LatLng position;
	private String title;

	public MarkerOptions position (LatLng position)
	{
		this.position = position;
		return this;
	}

	public MarkerOptions title (String title)
	{
		this.title = title;
		return this;
	}

	/**
	 * Not kept; nothing shows it here.
	 */
	public MarkerOptions snippet (String snippet)
	{
		return this;
	}

	/**
	 * Not kept; nothing draws it here.
	 */
	public MarkerOptions icon (BitmapDescriptor icon)
	{
		return this;
	}

	public LatLng getPosition ()
	{
		return position;
	}

	public String getTitle ()
	{
		return title;
	}
}
