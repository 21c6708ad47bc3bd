/*
 * Lists departments with a name, an arrow for those with children and an optional image.
 * Department images are cached on the device across runs. imagesHashMap maps a department id to
 * the image URL last saved for it. When a row's current URL matches that entry, getView loads the
 * saved file with Picasso. Otherwise it downloads the image with Volley, saves it, records the URL
 * in the map and rewrites the whole map to a private file. The map is shared with the caller,
 * which can read it back through getImagesHashMap.
 */
package com.quateza.onlineshop.smartmart.controllers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.globals.MyProperties;
import com.quateza.onlineshop.smartmart.model.Department;
import com.quateza.onlineshop.smartmart.utils.MediaUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;

public class DepartmentsAdapter extends BaseAdapter{

	private Activity activity;
    private List<Department> departments;
    private static LayoutInflater inflater = null;
    /**
     * Keys are department ids and values are image URLs. The caller supplies this map, and getView
     * updates it in place.
     */
    private HashMap imagesHashMap;
     private String imageUrl;
     /**
      * Name of the private file that the serialized imagesHashMap is written to after each
      * successful image save.
      */
     private String filename = "Image Cache";
    
    /**
     * One Volley queue per adapter; every image download in getView goes through it.
     */
    RequestQueue request;
	
	public DepartmentsAdapter(Activity activity, List<Department> departments, HashMap imagesHashMap) {
		this.activity = activity;
		this.departments = departments;
		this.imagesHashMap = imagesHashMap;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		request = Volley.newRequestQueue(activity);
	}
	
	@Override
	public int getCount() {
		return departments.size();
	}

	@Override
	public Object getItem(int position) {
		return departments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.departments_list_row, null);

        TextView title = (TextView) vi.findViewById(R.id.title_contactUs); // title 
        ImageView arrow = (ImageView) vi.findViewById(R.id.arrow);
        final ImageView departmentImage =(ImageView)vi.findViewById(R.id.department_image);
        String fontPath = "fonts/FiraSans-Regular.otf";
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontPath);
        Department department = departments.get(position);
        
        imageUrl = department.getImageUrl();
        // The local file name is the last path segment with any query string removed. For example,
        // "img/dept/fruit.png?v=2" becomes "fruit.png?v=2" after the last slash, and then
        // "fruit.png".
        String savedImage = imageUrl.substring(imageUrl.lastIndexOf('/') + 1) ;
        final String imageToBeSaved = savedImage.split("\\?")[0];
        
        
        if(department == null || !department.isHasChildren()){
        	arrow.setVisibility(View.INVISIBLE);
        }else{
        	arrow.setVisibility(View.VISIBLE);
        }
        
        // An image still loading for the department this row showed before must not land on it.
        departmentImage.setTag(department);
        Picasso.with(parent.getContext()).cancelRequest(departmentImage);

        // Both names give a "Display All" row in blue, with no image and no download.
        if(department.getName().equals("Display All") || department.getName().equals("All Products")){
        	title.setText("Display All");
        	title.setTextColor(Color.parseColor("#0090FF"));
        	departmentImage.setVisibility(View.GONE);
        }else{
        	// A recycled row shows no colour or image of the row it was; the image shows once its
        	// own has loaded, and an empty URL means no image.
        	title.setTextColor(Color.parseColor("#212121"));
        	departmentImage.setVisibility(View.GONE);
        	if(!department.getImageUrl().isEmpty()){
            	// A saved file is used only if the stored URL equals the current one. If the
            	// department's URL has changed, the image is downloaded again.
            	if(imagesHashMap.containsKey(department.getId())){
            		if(department.getImageUrl().equals(imagesHashMap.get(department.getId()))){
                		File filePath = activity.getFileStreamPath(imageToBeSaved);
                    	Picasso.with(parent.getContext())
                		.load(filePath)
                		.into(departmentImage, new Callback() {
                			@Override
                			public void onSuccess() {
                				departmentImage.setVisibility(View.VISIBLE);
                			}
                			@Override
                			public void onError() {}
                		});
                	} else {
                		// Widths of 0 mean Volley decodes the image at full size. With a null
                		// error listener, a failed download is dropped, and the image view stays
                		// hidden.
                		ImageRequest imgRequest = new ImageRequest(MyProperties.getInstance().getHostUrl() + "/" + department.getImageUrl(), new Response.Listener<Bitmap>(){

    						@Override
    						public void onResponse(Bitmap response) {
    							// Departments with a negative id are neither cached nor shown,
    							// even after a successful download.
    							if(department.getId() > -1){
    								// Save image in cache
    								boolean isSaved = MediaUtils.saveBitmapToMedia(response, imageToBeSaved, activity);
    								if(isSaved){
    									imagesHashMap.put(department.getId(), department.getImageUrl());
        								try {

	    		        					// Overwrites the file with the whole map each time. If
	    		        					// writing fails, the error is only printed, while the
	    		        					// in-memory map keeps the new entry.
	    		        					FileOutputStream fileOutputStream = activity.openFileOutput(filename, activity.MODE_PRIVATE);
	    		        					ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
	    		        					objectOutputStream.writeObject(imagesHashMap);
	    		        					objectOutputStream.close();
	    		        					fileOutputStream.close();

    		        					} catch (Exception e) {
        									e.printStackTrace();
    		        					}
    								}
    								
    								
    								// Volley requests are not cancelled on recycling, so this tag
    								// check decides whether the bitmap is applied. The cache is
    								// updated either way.
    								if(departmentImage.getTag() == department){
    									departmentImage.setImageBitmap(response);
    									departmentImage.setVisibility(View.VISIBLE);
    								}
    							}
    							
    						}
    	            		
    					}, 0, 0, null, null);

                     request.add(imgRequest);
                	}
            		
            	} else {
            		// No saved entry for this id, so the image is fetched from the host URL joined
            		// with the department's relative image path.
            		ImageRequest imgRequest = new ImageRequest(MyProperties.getInstance().getHostUrl() + "/" + department.getImageUrl(), new Response.Listener<Bitmap>(){

						@Override
						public void onResponse(Bitmap response) {
							if(department.getId() > -1){
								// Save image in cache
								boolean isSaved = MediaUtils.saveBitmapToMedia(response, imageToBeSaved, activity);
								if(isSaved){
									imagesHashMap.put(department.getId(), department.getImageUrl());
    								try {

        		        					FileOutputStream fileOutputStream = activity.openFileOutput(filename, activity.MODE_PRIVATE);
        		        					ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
        		        					objectOutputStream.writeObject(imagesHashMap);
        		        					objectOutputStream.close();
        		        					fileOutputStream.close();

        		        					} catch (Exception e) {
    											e.printStackTrace();
        		        					}
								}
								
								
								if(departmentImage.getTag() == department){
									departmentImage.setImageBitmap(response);
									departmentImage.setVisibility(View.VISIBLE);
								}
							}
							
						}
	            		
					}, 0, 0, null, null);

	             request.add(imgRequest);
                	
            	}
            }
        	
        	title.setText(department.getName());
        }
        
        title.setTypeface(tf);
        
        return vi;
	}

	/**
	 * Returns the same map instance the adapter updates, so it includes entries added by
	 * downloads.
	 */
	public HashMap getImagesHashMap() {
		return imagesHashMap;
	}

	public List<Department> getDepartments() {
		return departments;
	}
}
