package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' BitmapDescriptor (play-services-maps), which no registry serves here:
 * a marker icon, which nothing draws here.
 */
public class BitmapDescriptor
{
	BitmapDescriptor ()
	{
	}
}
