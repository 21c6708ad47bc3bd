package com.quateza.onlineshop.smartmart.model;

import java.util.ArrayList;
import java.util.List;

public class SlidersStore
{
	private List<Slider> sliders;
	
	/**
	 * The singleton instance of this class
	 */
	private static SlidersStore instance = null;
	
	/**
	 * The method responsible for creating or getting the singleton instance object of this class
	 */
	public static SlidersStore getInstance ()
	{
		// Created on first call with no locking, so the first call should come from one thread.
		if (instance == null)
			instance = new SlidersStore();
		
		return instance;
	}
	
	/**
	 * Constructor
	 */
	public SlidersStore ()
	{
		sliders = new ArrayList<Slider>(0);
	}

	
	/**
	 * Sliders keep insertion order, and duplicates are not filtered.
	 */
	public void appendSlider (Slider slider)
	{
		this.sliders.add(slider);
	}
	
	/**
	 * Returns the live list, so edits made by callers change the store.
	 */
	public List<Slider> getSliders ()
	{
		return this.sliders;
	}
}
