package com.quateza.onlineshop.smartmart.controllers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.activities.CartListViewActivity;
import com.quateza.onlineshop.smartmart.activities.ProductDetailsActivity;
import com.quateza.onlineshop.smartmart.model.Cart;
import com.quateza.onlineshop.smartmart.model.CartItem;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.model.UpdateCartResultDescriptor;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * This class extends BaseAdapter. Which is an Adapter View showing the cart page entities.
 */
@SuppressLint("InflateParams")
public class CartAdapter extends BaseAdapter {
	
	// Layout objects.
	private Activity activity;
	/**
	 * Static and shared across instances; the last constructed adapter's inflater wins.
	 */
	private static LayoutInflater inflater = null;
	private TextView qtyAmount;
	private ImageView thumbnail;
	private ImageButton incrementQtyBtn;
	private ImageButton decrementQtyBtn;
	private Context context;

	private List<UpdateCartResultDescriptor> resultDescriptorList;

	// Data objects.
	private Cart cart;
	private Cart onlineCloneLocalCart;
	
	/**
	 * This constructor leaves activity and cart null. getCount and getView need a cart, and
	 * notifyDataSetChanged then skips the price refresh.
	 */
	public CartAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Constructs an adapter with the data objects and passes them to the adapter.
	 * @param activity : is the current activity data.
	 * @param cart : the cart items list.
	 */
	public CartAdapter(Activity activity, Cart cart) {
		this.activity = activity;
		this.cart = cart;
		// A separate Cart built from the given one, reachable through getLocalCart, while the
		// button actions edit cart.
		this.onlineCloneLocalCart = new Cart(cart);
		// The cart edited by the row buttons is registered as the shop's current cart.
		OnlineShop.getInstance().setCart(this.cart);

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return cart.getItems().size();
	}

	@Override
	public CartItem getItem(int position) {
		return cart.getItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Rows themselves cannot be selected; navigation goes through the title and the thumbnail.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	/**
	 * Removes cart item at given position.
	 * @param position : the position of the item to be removed from cart object.
	 */
	public void removeAtPosition(int position) {
		cart.removeAtPosition(position);
	}
	
	/**
	 * Removes the given cart item from the cart. 
	 * @param cartItem : the item to be removed.
	 */
	public void remove(CartItem cartItem) {
		cart.removeSpecificCartItem(cartItem);
	}
	
	/**
	 * Gets the item object and associates each property to the proper widget in the row.
	 * The elements loaded is title, price, quantity, thumbnail.
	 * Images are cached directly by the Picasso Library.
	 * Actions defines as add one to current quantity or minus one from current quantity.
	 * It shows an error message while the quantity is more than 99.
	 * It shows alert box while user is trying to decrement a quantity of 1 and asks to confirm the remove from cart.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.cart_list_row, null);

		final CartItem cartItem = cart.getItems().get(position);
		TextView title = (TextView) vi.findViewById(R.id.title_cart); // title 
		TextView priceTag = (TextView) vi.findViewById(R.id.priceTag); 
		qtyAmount = (TextView) vi.findViewById(R.id.qtyAmount);
		thumbnail=(ImageView)vi.findViewById(R.id.thumbnail);
		incrementQtyBtn = (ImageButton) vi.findViewById(R.id.incrementQty);
		decrementQtyBtn = (ImageButton) vi.findViewById(R.id.decrementQty);
		final TextView txt = (TextView) vi.findViewById(R.id.details);
		
	    String fontPath2 = "fonts/FiraSans-Book.otf";
	    Typeface tf2 = Typeface.createFromAsset(activity.getAssets(), fontPath2);
	    String fontPath3 = "fonts/FiraSans-Regular.otf";
	    Typeface tf3 = Typeface.createFromAsset(activity.getAssets(), fontPath3);

		// Setting all values in listview.
		title.setText(cartItem.getProduct().getName());
		title.setTypeface(tf3);
		
		priceTag.setText(cartItem.getProduct().getPrice()+" EGP");
		priceTag.setTypeface(tf3);
        // Quantities up to 99 are written into the row. Above that, only a toast appears and the
        // field keeps its previous text.
        if(cartItem.getQuantity()<=99)
        	qtyAmount.setText(String.valueOf(cartItem.getQuantity()));
        else
        	Toast.makeText(this.activity, "Invalid Quantity", Toast.LENGTH_LONG).show();
        qtyAmount.setTypeface(tf2);
        
		// Set product image
		if (cartItem.getProduct().getThumbnail() == null) {
			final ImageView rowThumbnail = thumbnail;
			Picasso.with(parent.getContext())
			.load(cartItem.getProduct().getImageUrl())
			.into(thumbnail, new Callback() {
				@Override
				public void onSuccess() {
					rowThumbnail.setVisibility(View.VISIBLE);
				}
				@Override
				public void onError() {}
			});
		}
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ProductDetailsActivity.class);
				intent.putExtra("productId", cartItem.getProduct().getId());
				intent.putExtra("productName", cartItem.getProduct().getName());
				activity.startActivity(intent);
				activity.overridePendingTransition(0, 0);
				
			}
		});
		
		
		thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ProductDetailsActivity.class);
				intent.putExtra("productId", cartItem.getProduct().getId());
				intent.putExtra("productName", cartItem.getProduct().getName());
				activity.startActivity(intent);
				activity.overridePendingTransition(0, 0);
				
			}
		});
		incrementQtyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press adds one unit, then notifyDataSetChanged refreshes totals and rows.
				cart.addCartItem(cartItem);
				notifyDataSetChanged();
			}
		});
		decrementQtyBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// At quantity 1, decrementing would remove the item, so the user is asked first.
				if (cart.qtyAmountOfItem(cartItem) == 1) {
					confirm(cartItem);
				}else {
					cart.removeCartItem(cartItem);
					notifyDataSetChanged();
				}
			}
		});
		 
		// Shows the details of the first descriptor whose product id matches, compared as text
		// ignoring case. Otherwise the field is hidden, which recycled rows need.
		if (resultDescriptorList != null) {
			boolean productError = false;
			for (UpdateCartResultDescriptor updateCartResultDescriptor : resultDescriptorList) {

				if (String.valueOf(cartItem.getProduct().getId()).equalsIgnoreCase(
						updateCartResultDescriptor.getProductId())) {
					txt.setVisibility(View.VISIBLE);
					txt.setText(updateCartResultDescriptor.getDetails());

					productError = true;
					break;
				}
			}
			if(!productError){
				txt.setVisibility(View.GONE);	
			}
		}else{
			txt.setVisibility(View.GONE);
		}

		return vi;
	}
	
	/**
	 * While trying to subtract one from current quantity of a product and the quantity is 1. It prompts an alert box to ensure that the user wants to remove from cart.
	 * With ‘Yes’ remove the CartItem from the ArrayList then update the UI. ‘No’ Cancel the current Dialog.
	 * @param cartItem : is the item to remove from cartadapter.
	 */
	public void confirm(final CartItem cartItem){
		// Requires activity to be a CartListViewActivity. On Yes, the item is removed and the
		// update button is clicked to send the change before the list refreshes.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which){
	            case DialogInterface.BUTTON_POSITIVE:
	                //Yes button clicked
	            	cart.removeCartItem(cartItem);
	            	((CartListViewActivity) activity).getUpdateCartBtn().performClick();
	            	notifyDataSetChanged();
	            	dialog.dismiss();
	                break;

	            case DialogInterface.BUTTON_NEGATIVE:
	            	dialog.dismiss();
	            	break;
	            }
	        }
	    };
	   
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    builder.setMessage("Are you sure you want to delete this item from cart?").setPositiveButton("Yes", dialogClickListener)
	        .setNegativeButton("No", dialogClickListener);
	    // Not cancelable, so the dialog closes only through Yes or No.
	    builder.setCancelable(false);
	    builder.show();
	}
	
	/**
	 * Manually calls notifydatachange for the adapter and updates the price while adding or removing any cart item.
	 */
	@Override
	public void notifyDataSetChanged() {
		// Totals are recalculated before the list redraws. A non-null activity must be a
		// CartListViewActivity.
		if (activity != null) {
			((CartListViewActivity)activity).updatePriceAndQty();
		}

		super.notifyDataSetChanged();
	}

	/**
	 * @return the onlineCloneLocalCart
	 */
	public Cart getLocalCart() {
		return onlineCloneLocalCart;
	}

	/**
	 * @param localCart the onlineCloneLocalCart to set
	 */
	public void setLocalCart(Cart localCart) {
		this.onlineCloneLocalCart = localCart;
	}

	/**
	 * @return the cart
	 */
	public Cart getCart() {
		return cart;
	}

	/**
	 * @param cart the cart to set
	 */
	public void setCart(Cart cart) {
		this.cart = cart;
	}

	/**
	 * Passing null hides every row's detail message.
	 */
	public void setResultDescriptorList(
			List<UpdateCartResultDescriptor> resultDescriptorList) {
		this.resultDescriptorList = resultDescriptorList;
	}
}
