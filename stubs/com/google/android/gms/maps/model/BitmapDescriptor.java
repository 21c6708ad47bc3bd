package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' BitmapDescriptor (play-services-maps), which no registry serves here:
 * names the drawable of a marker icon.
 */
public class BitmapDescriptor
{
	final int resourceId;

	BitmapDescriptor (int resourceId)
	{
		this.resourceId = resourceId;
	}
}
