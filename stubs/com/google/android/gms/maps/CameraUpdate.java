package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Maps' CameraUpdate (play-services-maps), which no registry serves here: a
 * camera target and zoom, made by {@link CameraUpdateFactory}.
 */
public class CameraUpdate
{
	final LatLng target;
	final float zoom;

	CameraUpdate (LatLng target, float zoom)
	{
		this.target = target;
		this.zoom = zoom;
	}
}
