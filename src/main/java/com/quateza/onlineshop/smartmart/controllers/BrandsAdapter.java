/*
 * Shows each Brand as a checkbox row and keeps each Brand's checked flag in step with its
 * checkbox. The selection therefore lives in the Brand objects themselves, and getSelectedBrands
 * gathers it later, while the list view recycles row views and getView rebinds them per position.
 */
package com.quateza.onlineshop.smartmart.controllers;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.model.Brand;

import java.util.ArrayList;

public class BrandsAdapter extends BaseAdapter{
	
	private Context activity;
	private ArrayList<Brand> brands;
	private static LayoutInflater inflater = null;
	
	public BrandsAdapter(Context context, ArrayList<Brand> brands) {
		activity = context;
		this.brands = brands;
		inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return brands.size();
	}

	@Override
	public Object getItem(int position) {
		return brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.brands_list_row, null);

		Brand brand=brands.get(position);
		CheckBox brandRecord = (CheckBox)vi.findViewById(R.id.brand); // brand name
		brandRecord.setText(brand.getName());
		
        String fontPathBrands = "fonts/FiraSans-Light.otf";
	    Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontPathBrands);
	    
        brandRecord.setTypeface(tf);
        
        // The listener is replaced before setChecked runs. On a recycled row, the old listener for
        // another position is therefore not fired with this brand's state. The new one only writes
        // back the value the brand already holds.
        brandRecord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				brands.get(position).setChecked(isChecked);
			}
		});
        
        brandRecord.setChecked(brand.isChecked());
		
        return vi;
	}
	
	/**
	 * Builds a new list of checked brands in list order. If none are checked, the list is empty.
	 */
	public ArrayList<Brand> getSelectedBrands(){
		ArrayList<Brand> selectedBrands = new ArrayList<Brand>(0);
		
		for(Brand brand: this.brands)
			if(brand.isChecked())
				selectedBrands.add(brand);
		
		return selectedBrands;
	}

	public ArrayList<Brand> getBrands() {
		return brands;
	}

	/**
	 * Only swaps the backing list. Until notifyDataSetChanged is called, the list view keeps
	 * showing the old rows.
	 */
	public void setBrands(ArrayList<Brand> brands) {
		this.brands = brands;
	} 
	
	
}
