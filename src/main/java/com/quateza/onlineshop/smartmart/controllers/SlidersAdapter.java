/*
 * Shows the products of one slider as image rows, and a tap on an image opens
 * ProductDetailsActivity for that product. Images are cached on disk: imagesHashMap maps a product
 * id to the image URL last saved for it. On a hit, Picasso loads the local file; on a miss, Volley
 * downloads the bitmap, MediaUtils saves it, and the map is updated and re-serialized to a private
 * file. After each image appears, the adapter reports its slider index to the hosting activity,
 * which must therefore be a HomeActivity.
 */
package com.quateza.onlineshop.smartmart.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.activities.HomeActivity;
import com.quateza.onlineshop.smartmart.activities.ProductDetailsActivity;
import com.quateza.onlineshop.smartmart.model.Product;
import com.quateza.onlineshop.smartmart.model.Slider;
import com.quateza.onlineshop.smartmart.utils.MediaUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class SlidersAdapter extends BaseAdapter {
    private Activity activity;
    private static LayoutInflater inflater=null;
    private Slider slider;
    /**
     * Raw map of product id to image URL, shared with the caller; getImagesHashMap returns the
     * same instance that getView updates.
     */
    private HashMap imagesHashMap;
    /**
     * Passed back to HomeActivity so it knows which slider has finished loading an image.
     */
    private int sliderIndex;    
    /**
     * Overwritten on every getView call; only its value during the current call is used.
     */
    private String imageUrl;    
    /**
     * Name of the private file that holds the serialized imagesHashMap.
     */
    private String filename = "Image Cache";    
RequestQueue request;
    
	public SlidersAdapter(Activity activity, Slider slider,int sliderIndex, HashMap imagesHashMap) {
        this.activity = activity;
        this.slider = slider;
        this.sliderIndex = sliderIndex;
        this.imagesHashMap = imagesHashMap;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each adapter gets its own Volley request queue, created here once.
        request = Volley.newRequestQueue(activity);
	}

	@Override
	public int getCount() {
        return slider.getProducts().size();
	}

	@Override
	public Object getItem(int position) {
        return slider.getProducts().get(position);
	}

	@Override
	public long getItemId(int position) {
        return position;
	}
	
    public HashMap getImagesHashMap() {
		return imagesHashMap;
	}
    
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null) vi = inflater.inflate(R.layout.slider_list_row, null);
        final ImageView thumbnail=(ImageView)vi.findViewById(R.id.thumbnail); // thumb image
        
        thumbnail.setAdjustViewBounds(true);
        
        // getView reads its products from the slider, so the slider must not be null.
        final Product product = slider.getProducts().get(position);

        imageUrl = product.getImageUrl();
        // Example: an image URL ending in "/img/shoe.jpg?size=2" yields "shoe.jpg"; everything
        // before the last slash and after the first question mark is dropped.
        final String imageToBeSaved = imageUrl.substring(imageUrl.lastIndexOf('/')+1).split("\\?")[0];

        // Image loading runs only for products without a thumbnail.
        if(product.getThumbnail()==null){
        	// A hit needs both an entry for the id and an equal URL, so a product whose image URL
        	// changed is downloaded again.
        	if (imagesHashMap.containsKey(product.getId()) && product.getImageUrl().equals(imagesHashMap.get(product.getId()))){
        		
        	/*---------------------------------------------------------------------------*/
            /*----------------------- Image Already exists in Cache ---------------------*/
        	/*---------------------------------------------------------------------------*/
        		File filePath = activity.getFileStreamPath(imageToBeSaved);  
                // Use Picasso to load image from file path 
                // Then display it in ImageView when it finishes loading
                Picasso.with(parent.getContext())
                .load(filePath)
                .into(thumbnail, new Callback() {
 	               @Override 
       	          public void onSuccess() {
	       	        	  // change the visibility to visible again as it could have been converted to GONE
	    	        	  thumbnail.setVisibility(View.VISIBLE);
	    	    		    finishLazyLoading();
       	          }
       	          @Override 
       	          public void onError() {
       	          }
       	        });
        	} // end of if loop
        	else{	
	        	/*---------------------------------------------------------------------------*/
	            /*---------------------- Image Doesn't Exist in Cache ---------------------*/
	        	/*---------------------------------------------------------------------------*/

      	  // Make an Image request to prepare the bitmapped image to be saved later
  		  ImageRequest imgRequest = new ImageRequest(product.getImageUrl(), new Response.Listener<Bitmap>() {

  		    		@Override
  		    		public void onResponse(Bitmap response) {
  		    			// Products with a negative id are neither cached nor displayed.
  		    			if(product.getId()>-1){
  		        		boolean saved = MediaUtils.saveBitmapToMedia(response, imageToBeSaved,activity);
  		        		if(saved){
  		        			// The map records the URL only after a successful save. The whole map
  		        			// is then written out, replacing the previous file contents.
  		        			imagesHashMap.put(product.getId(),product.getImageUrl());
  		      		  		try{
  		      					
  		      					FileOutputStream fileOutputStream;
  		      					fileOutputStream = activity.openFileOutput(filename, Context.MODE_PRIVATE);
  		      					ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
  		      					objectOutputStream.writeObject(imagesHashMap);
  		      					fileOutputStream.close();
  		      					objectOutputStream.close();
  		      				}
  		      				catch (Exception e){
  		      					// Write errors are only printed, so the image is still shown
  		      					// below.
  		      					e.printStackTrace();
  		      				}
  		        		}
  	  			          // The downloaded bitmap is shown whether or not saving succeeded.
  	  			          thumbnail.setImageBitmap(response);
  	  				      thumbnail.setVisibility(View.VISIBLE);
	    	    		      finishLazyLoading();
  		    			} // end of product ID IF statement
  	    		}
  	    	}, 0, 0, null, null);
  		  		
  		  // Add the request to the request queue of volley
  		  request.add(imgRequest);

        	} // end of else statement

        } // end of big if loop
        
		// Pass the product ID and Name to the product details activity 
		thumbnail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent launchNewIntent = new Intent(activity, ProductDetailsActivity.class);
				
				// ProductDetailsActivity receives the product under the extras "productId" and
				// "productName".
				launchNewIntent.putExtra("productId", product.getId());
				launchNewIntent.putExtra("productName", product.getName());
				activity.startActivity(launchNewIntent);
				activity.overridePendingTransition(0, 0);
			}
		});
	
    return vi;

}
	
	/**
	 * The cast fails if the adapter was built with an activity other than HomeActivity.
	 */
	private void finishLazyLoading(){
	((HomeActivity)activity).finishSliderLazyLoading(sliderIndex);
}
}//class
