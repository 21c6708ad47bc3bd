package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (play-services-maps), which no registry serves here. It
 * draws no tiles: it keeps the markers and the camera and writes them as text into the view of its
 * {@link SupportMapFragment}.
 */
public class GoogleMap
{
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private CameraUpdate camera;
	private TextView markersView;

	GoogleMap ()
	{
	}

	void setMarkersView (TextView markersView)
	{
		this.markersView = markersView;
		refresh();
	}

	/**
	 * Removes every marker.
	 */
	public void clear ()
	{
		markers.clear();
		refresh();
	}

	/**
	 * No tiles are drawn, so the map type changes nothing here.
	 */
	public void setMapType (int mapType)
	{
	}

	public void addMarker (MarkerOptions options)
	{
		markers.add(options);
		refresh();
	}

	/**
	 * Moves the camera at once; there is nothing to animate.
	 */
	public void animateCamera (CameraUpdate update)
	{
		camera = update;
		refresh();
	}

	/**
	 * Lists the markers (title, latitude, longitude), then the camera.
	 */
	private void refresh ()
	{
		if (markersView == null)
			return;
		StringBuilder text = new StringBuilder("Map (no map display here)\n");
		if (markers.isEmpty())
			text.append("No markers\n");
		for (MarkerOptions marker : markers) {
			LatLng position = marker.getPosition();
			text.append(marker.getTitle()).append(": ").append(position.latitude).append(", ").append(position.longitude);
			text.append('\n');
		}
		if (camera != null)
			text.append("Camera: ").append(camera.target.latitude).append(", ").append(camera.target.longitude)
					.append(", zoom ").append(camera.zoom).append('\n');
		markersView.setText(text);
	}
}
