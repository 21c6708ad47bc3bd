/*
 * Binds a list of products to shop list rows, showing each product's name, its price (or a
 * struck-through old price next to a sale price), a lazily loaded image and three action buttons
 * for cart, wishlist and favorites. Each button's enabled state and icon come from the product's
 * own flags. They also come from any descriptor lists a caller has supplied, and a matching
 * descriptor marks the product itself. Every click first checks that the user is logged in through
 * the OnlineShop singleton and otherwise opens LoginActivity. A single isUiEnabled flag, shared by
 * all rows and all three buttons, blocks further clicks until a Timer re-enables it after 2
 * seconds (cart) or 5 seconds (wishlist, favorites).
 */
package com.quateza.onlineshop.smartmart.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.activities.BaseActivity;
import com.quateza.onlineshop.smartmart.activities.LoginActivity;
import com.quateza.onlineshop.smartmart.model.AddedToCartResultDescriptor;
import com.quateza.onlineshop.smartmart.model.AddedToFavoritesListResultDescriptor;
import com.quateza.onlineshop.smartmart.model.AddedToWishlistResultDescriptor;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.model.Product;
import com.quateza.onlineshop.smartmart.view.OnDoubleTapListener;
import com.quateza.onlineshop.smartmart.webservices.AddCart;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProductsAdapter extends BaseAdapter {
	
    private Activity activity;
    private AddCart addCartServiceInstance;
    /**
     * Static, so every adapter instance shares it; each constructor call replaces it with the
     * inflater of its own activity.
     */
    private static LayoutInflater inflater=null;
    private List<Product> products;
    /**
     * These three descriptor lists may stay null; getView skips any that are null.
     */
    private List<AddedToWishlistResultDescriptor> addedToWishlistResultDescriptorList;
    private List<AddedToCartResultDescriptor> addedToCartResultDescriptorList;
    private List<AddedToFavoritesListResultDescriptor> addedToFavoritesResultDescriptorList;
    /**
     * These view fields hold the widgets of whichever row getView bound last, since each call
     * overwrites them before wiring that row's listeners.
     */
    private TextView priceTag;

    private TextView newPriceTag;

    private ImageButton addToCartBtn;
    private ImageButton addToWishlistBtn;

    private ImageButton addToFavoritesBtn;

    /**
     * Created lazily on the first wishlist, favorites or double-tap request and then reused for
     * later ones.
     */
    private WebServiceManager webServiceManager;
    
    private ImageView thumbnail;
    private GestureDetector gd;
    /**
     * One flag for the whole adapter: a click on any button in any row clears it, so all buttons
     * ignore clicks until a timer sets it back.
     */
    private boolean isUiEnabled = true;
    
    /**
     * The list is kept by reference, so getCount and getView reflect later changes the caller
     * makes to it.
     */
    public ProductsAdapter(Activity activity, List<Product> products) {
        this.activity = activity;
        this.products = products;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public List<AddedToWishlistResultDescriptor> getAddedToWishlistResultDescriptorList() {
        return addedToWishlistResultDescriptorList;
    }

    public void setAddedToWishlistResultDescriptorList(List<AddedToWishlistResultDescriptor> addedToWishlistResultDescriptorList) {
        this.addedToWishlistResultDescriptorList = addedToWishlistResultDescriptorList;
    }

    public int getCount() {
        return products.size();
    }

    public Object getItem(int position) {
        return products.get(position);
    }

    /**
     * The id is simply the position, so it changes if the list order changes.
     */
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(final int position, final View convertView, final ViewGroup parent){
    	View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.products_list_row, null);
        
        // Final copy of the row view so the Picasso callback below can reach it after getView
        // returns.
        final View vii = vi;
        TextView title = (TextView)vi.findViewById(R.id.title_product); // title
        
   //     set the price for each item in the ListView
        priceTag = (TextView)vi.findViewById(R.id.priceTag); // priceTag
 
  //      set the new price for these items
        newPriceTag = (TextView)vi.findViewById(R.id.newPriceTag); // new priceTag
        
        thumbnail = (ImageView)vi.findViewById(R.id.thumbnail); // thumb image
        
        addToCartBtn = (ImageButton) vi.findViewById(R.id.addToCart); // add to cart
        
        addToWishlistBtn = (ImageButton) vi.findViewById(R.id.addToWishlist); // add to wishlist
        
        addToFavoritesBtn = (ImageButton) vi.findViewById(R.id.addToFavorites); // add to favorites
   
        String fontPath = "fonts/FiraSans-Regular.otf";
        // The font is loaded from assets again on every getView call.
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontPath);

        addToCartBtn.setTag(position);
        addToWishlistBtn.setTag(position);
        addToFavoritesBtn.setTag(position);
        
        final Product product = products.get(position);
        // title
        title.setText(product.getName());
        title.setTypeface(tf);
        

        // Example: old price 120 and price 100 show "120 EGP" struck through beside "100 EGP";
        // without a sale only "100 EGP" shows and the second tag is hidden.
        if (product.hasSale()){
            
            // this product has an old price
            
            // set the old price
            priceTag.setText(product.getOldPrice() + " EGP");
            priceTag.setPaintFlags(priceTag.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            newPriceTag.setVisibility(View.VISIBLE);
            priceTag.setVisibility(View.VISIBLE);
            
            // set the new price
            newPriceTag.setText(product.getPrice() + " EGP");

        }
        else{
            priceTag.setText(product.getPrice() + " EGP");

            // remove strike when the same product doesn't have an old price
            priceTag.setPaintFlags(priceTag.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            newPriceTag.setVisibility(View.GONE);
        }


 	/*--------------------------------------------------------------------------*/
 	/*--------------------------------Lazy Loading------------------------------*/
 	/*--------------------------------------------------------------------------*/

        if(product.getThumbnail()==null){
        	// The progress bar shows and the image container hides until Picasso reports success.
        	// The success callback reverses this on the saved row view.
        	displayLazyLoading(vi, true);
        	// use Picasso to load request images into cache
        	// Then display the requested image when it is completely loaded into ImageView
        	Picasso.with(parent.getContext()).load(product.getImageUrl()).into(thumbnail, new Callback() {
        	          @Override public void onSuccess() {
        	        	  displayLazyLoading(vii, false);
        	        	  vii.findViewById(R.id.thumbnail).setVisibility(View.VISIBLE);
        	          }
        	          @Override 
        	          public void onError() {
        	          }
        	        });
        }
        
        // A product already in a list gets a disabled button, so it can't be added twice from this
        // row.
        addToCartBtn.setEnabled(!product.isInCart());
   		addToWishlistBtn.setEnabled(!product.isInWishlist());
   		addToFavoritesBtn.setEnabled(!product.isInFavoritesList());
   		
   		if(product.isInCart()){
   			addToCartBtn.setImageResource(R.drawable.add_cart_done);
   		}
        else{
       		addToCartBtn.setImageResource(R.drawable.add_cart);
       	}
       	
       	if(product.isInWishlist()){
       		addToWishlistBtn.setImageResource(R.drawable.add_wishkist_done);
       	}
       	else{
       		addToWishlistBtn.setImageResource(R.drawable.add_wishlist);
       	}
       	
       	if(product.isInFavoritesList()){
       		addToFavoritesBtn.setImageResource(R.drawable.add_favorite_done);
       	}
       	else{
       		addToFavoritesBtn.setImageResource(R.drawable.add_favorite);
       	}
       	
       	// A descriptor whose product id matches sets the product's flag. The done state therefore
       	// persists on later binds even if the list is replaced. Only the first match is used.
       	if(getAddedToCartResultDescriptorList() != null)
       		for(AddedToCartResultDescriptor addedToCartResultDescriptors : getAddedToCartResultDescriptorList()){
       			if(product.getId() == addedToCartResultDescriptors.getProductId()){
       				product.setInCart(true);
       				addToCartBtn.setImageResource(R.drawable.add_cart_done);
       				addToCartBtn.setEnabled(false);
       				break;
       			}
       		}
       	
       	if(getAddedToWishlistResultDescriptorList() != null)
       		for(AddedToWishlistResultDescriptor addedToWishlistResultDescriptors : getAddedToWishlistResultDescriptorList()){
       			if(product.getId() == addedToWishlistResultDescriptors.getProductId()){
       				product.setInWishlist(true);
       				addToWishlistBtn.setImageResource(R.drawable.add_wishkist_done);
       				addToWishlistBtn.setEnabled(false);
       				break;
       			}
       		}
       	if(getAddedToFavoritesResultDescriptorList() != null)
       		for(AddedToFavoritesListResultDescriptor addedToFavoritesListResultDescriptor : getAddedToFavoritesResultDescriptorList()){
       			if(product.getId() == addedToFavoritesListResultDescriptor.getProductId()){
       				product.setInFavoritesList(true);
       				addToFavoritesBtn.setImageResource(R.drawable.add_favorite_done);
       				addToFavoritesBtn.setEnabled(false);
       				break;
       			}
       		}

       addToCartBtn.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
           	// Clearing the flag before any work means a quick second tap on this or another button
           	// does nothing until the timer resets it.
           	if(isUiEnabled){
				isUiEnabled = false;
				
				 if(OnlineShop.getInstance().getUser().isLoggedIn()){
          			/*---------------------------------------------------------------------------*/
          			/*--------------------------- Add Product to Cart---------------------------*/
          			/*---------------------------------------------------------------------------*/
           				
           				((BaseActivity)activity).initAddToCartDialog(product.getId());
           				
           				// The TimerTask runs on a background thread, so the flag is set back
           				// through runOnUiThread. Cancelling the timer inside its only task ends
           				// the timer's thread after that single run.
           				Timer buttonTimer = new Timer();
    					buttonTimer.schedule(new TimerTask() {
    					  @Override
    					  public void run() {
    					    activity.runOnUiThread(new Runnable() {
    					      @Override
    					      public void run() {
    					        isUiEnabled = true;
    					      }
    					    });
    					    buttonTimer.cancel();
    					  }
    					}, 2000);
				}// End of Checking if the user has logged in  
				else{
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(0, 0);		
				}
           	}
           } 
        });
        
		addToFavoritesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
           		if(isUiEnabled){
    				isUiEnabled = false;   
    				
    				 if(OnlineShop.getInstance().getUser().isLoggedIn()){	
					
       				    int userId = OnlineShop.getInstance().getUser().getId();
						if(webServiceManager == null) webServiceManager = new WebServiceManager(); 
						// The favorites request is sent through the shared manager with the
						// product id, the logged-in user's id and the shop's authenticity token.
						webServiceManager.executeAddFavouritesList(activity, product.getId(), userId, OnlineShop.getInstance().getAuthenticityToken());
						
						   Timer buttonTimer = new Timer();
		    				// Wishlist and favorites wait 5 seconds before re-enabling clicks,
		    				// against 2 seconds for the cart dialog.
		    				buttonTimer.schedule(new TimerTask() {
		    				  @Override
		    				  public void run() {
		    				    activity.runOnUiThread(new Runnable() {
		    				      @Override
		    				      public void run() {	
		    				        isUiEnabled = true;
		    				      }
		    				    });
		    				    buttonTimer.cancel();
		    				  }
		    				}, 5000);
		    			} // End of Checking if the user has logged in  
    				 else{
    					Intent intent = new Intent(activity, LoginActivity.class);
    					activity.startActivity(intent);
    					activity.overridePendingTransition(0, 0);		
       				 }
           		}
			} 
        });
		
		addToWishlistBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
           		if(isUiEnabled){
    				isUiEnabled = false;
    				
    				 if(OnlineShop.getInstance().getUser().isLoggedIn()){	
					
       				    int userId = OnlineShop.getInstance().getUser().getId();
						if(webServiceManager == null) webServiceManager = new WebServiceManager();
						// The wishlist request is built the same way as the favorites one, with
						// only the manager method differing.
						webServiceManager.executeAddWishlist(activity, product.getId(), userId, OnlineShop.getInstance().getAuthenticityToken());
						
						   Timer buttonTimer = new Timer();
		    				buttonTimer.schedule(new TimerTask() {
		    				  @Override
		    				  public void run() {
		    				    activity.runOnUiThread(new Runnable() {
		    				      @Override
		    				      public void run() {	
		    				        isUiEnabled = true;
		    				      }
		    				    });
		    				    buttonTimer.cancel();
		    				  }
		    				}, 5000);
		    			} // End of Checking if the user has logged in  
    				 else{
    					Intent intent = new Intent(activity, LoginActivity.class);
    					activity.startActivity(intent);
    					activity.overridePendingTransition(0, 0);		
       				 }
           		}
			} 
        });
        
		/*--------------------------------------------------------------------------*/
		/*------------------Handle Double Tap on Product Image----------------------*/
		/*--------------------------------------------------------------------------*/
		thumbnail.setOnTouchListener(new OnDoubleTapListener(activity) {
			
			@Override
			public void onDoubleTap(MotionEvent e) {
				if(OnlineShop.getInstance().getUser().isLoggedIn()){	
				
				    int userId = OnlineShop.getInstance().getUser().getId();
					if(webServiceManager == null) webServiceManager = new WebServiceManager();
					webServiceManager.executeAddFavouritesList(activity, product.getId(), userId, OnlineShop.getInstance().getAuthenticityToken());
				} // End of Checking if the user has logged in  
				 else{
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(0, 0);		
				 }
			}
		});
		
        return vi;
    }
    
    /**
     * When action is true the progress bar shows and the image container hides; when false the
     * reverse holds. The view passed must contain both layouts.
     */
    private void displayLazyLoading(View convertView,boolean action){

   	 /*-------------------------Progress Bar stuff-------------------------*/

        // Initialize individual weight elements
        LinearLayout progressBar = (LinearLayout) convertView.findViewById(R.id.progressBarLevel);
 
        // Hide/Show progress bar
        if(action)
            progressBar.setVisibility(View.VISIBLE);
        else progressBar.setVisibility(View.GONE);
        /*-------------------------Progress Bar stuff-------------------------*/
        
        LinearLayout imageContainer = (LinearLayout) convertView.findViewById(R.id.imageContainer);
        // Show/Hide image container, opposite to the progress bar
        if(action)
        	imageContainer.setVisibility(View.GONE);
        else 
        	imageContainer.setVisibility(View.VISIBLE);

   } // End of displayLazyLoading method

	public List<Product> getProducts() {
		return products;
	}

	/**
	 * Replaces the list without notifying the adapter, so the caller must call
	 * notifyDataSetChanged for rows to refresh.
	 */
	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}

	public AddCart getAddCartServiceInstance() {
		return addCartServiceInstance;
	}

	public void setAddCartServiceInstance(AddCart addCartServiceInstance) {
		this.addCartServiceInstance = addCartServiceInstance;
	}


	public boolean isUiEnabled() {
		return isUiEnabled;
	}

	/**
	 * Lets a caller re-enable clicks before the timer does.
	 */
	public void setIsUiEnabled(boolean isUiEnabled) {
		this.isUiEnabled = isUiEnabled;
	}


	public List<AddedToCartResultDescriptor> getAddedToCartResultDescriptorList() {
		return addedToCartResultDescriptorList;
	}

	public void setAddedToCartResultDescriptorList(
			List<AddedToCartResultDescriptor> addedToCartResultDescriptorList) {
		this.addedToCartResultDescriptorList = addedToCartResultDescriptorList;
	}




	public List<AddedToFavoritesListResultDescriptor> getAddedToFavoritesResultDescriptorList() {
		return addedToFavoritesResultDescriptorList;
	}

	public void setAddedToFavoritesResultDescriptorList(
			List<AddedToFavoritesListResultDescriptor> addedToFavoritesResultDescriptorList) {
		this.addedToFavoritesResultDescriptorList = addedToFavoritesResultDescriptorList;
	}
}
