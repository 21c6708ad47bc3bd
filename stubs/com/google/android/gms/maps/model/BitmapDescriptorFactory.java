package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps), which no registry
 * serves here.
 */
public class BitmapDescriptorFactory
{
	/**
	 * @param resourceId a drawable; it is not loaded, as nothing draws it here
	 */
	public static BitmapDescriptor fromResource (int resourceId)
	{
		return new BitmapDescriptor();
	}
}
