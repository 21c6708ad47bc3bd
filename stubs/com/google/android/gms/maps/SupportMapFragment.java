package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Stand-in for Google Maps' SupportMapFragment (play-services-maps), which no registry serves
 * here. There is no map renderer: the fragment's view is a scrolling text that lists the map's
 * markers and camera.
 */
public class SupportMapFragment extends Fragment
{
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ScrollView scrollView = new ScrollView(getActivity());
		TextView markersView = new TextView(getActivity());
		scrollView.addView(markersView);
		map.setMarkersView(markersView);
		return scrollView;
	}

	/**
	 * The map of this fragment; it keeps its markers even before the view exists.
	 */
	public GoogleMap getMap ()
	{
		return map;
	}
}
