package com.quateza.onlineshop.smartmart.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.activities.BaseActivity;
import com.quateza.onlineshop.smartmart.activities.ProductDetailsActivity;
import com.quateza.onlineshop.smartmart.model.AddedToCartResultDescriptor;
import com.quateza.onlineshop.smartmart.model.MoveToCartResultDescriptor;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.model.Product;
import com.quateza.onlineshop.smartmart.model.Wishlist;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Adapter for the wishlist screen, the twin of FavouritesListAdapter. Rows react only through
 * their title, thumbnail and cart button, and a row that could not be moved to the cart shows why.
 */
public class WishlistAdapter extends BaseAdapter {
	private Activity activity;
	private static LayoutInflater inflater = null;

	private Wishlist wishlist;

	private List<AddedToCartResultDescriptor> addedToCartResultDescriptorList;
	private List<MoveToCartResultDescriptor> moveToCartResultDescriptorList;
	private ImageView thumbnail;
	private ImageButton addToCartBtn;

	private boolean isUiEnabled = true;

	public WishlistAdapter(Activity activity, Wishlist wishlist) {
		this.activity = activity;
		this.wishlist = wishlist;
		// Handed to the OnlineShop singleton, as the favourites and cart adapters do with theirs.
		OnlineShop.getInstance().setWishlist(wishlist);
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return wishlist.getItems().size();
	}

	@Override
	public Object getItem(int position) {
		return wishlist.getItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are unselectable; taps reach only the child views that have their own listeners.
		return false;
	}

	/**
	 * Ids are unique in a wishlist, so at most one row goes.
	 */
	public void removeByProductId(int productId) {
		for (int i = 0; i < wishlist.getItems().size(); i++) {
			if (productId == wishlist.getItems().get(i).getId()) {
				wishlist.getItems().remove(i);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * After "move all to cart": the list holds one descriptor per product the server did not move.
	 * Every other product is now in the cart and leaves the list; the ones listed stay, and their
	 * rows show the server's details.
	 */
	public void removeAddedItemsFromWishlistAndShowErrors(List<MoveToCartResultDescriptor> resultDescriptorList) {
		moveToCartResultDescriptorList = resultDescriptorList;
		List<Product> items = wishlist.getItems();
		for (int i = items.size() - 1; i >= 0; i--) {
			if (findMoveToCartResult(items.get(i).getId()) == null) {
				items.remove(i);
			}
		}
		notifyDataSetChanged();
	}

	private MoveToCartResultDescriptor findMoveToCartResult(int productId) {
		if (moveToCartResultDescriptorList != null) {
			for (MoveToCartResultDescriptor descriptor : moveToCartResultDescriptorList) {
				if (productId == descriptor.getProductId()) {
					return descriptor;
				}
			}
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.wishlist_list_row, null);

		final Product productItem = wishlist.getItems().get(position);

		TextView title = (TextView) vi.findViewById(R.id.title_wishlist);
		TextView priceTag = (TextView) vi.findViewById(R.id.priceTag);
		thumbnail = (ImageView) vi.findViewById(R.id.thumbnail);
		addToCartBtn = (ImageButton) vi.findViewById(R.id.addToCart);
		TextView details = (TextView) vi.findViewById(R.id.details);

		title.setText(productItem.getName());
		priceTag.setText(productItem.getPrice() + " EGP");

		if (productItem.getThumbnail() == null) {
			final ImageView rowThumbnail = thumbnail;
			Picasso.with(parent.getContext()).load(productItem.getImageUrl()).into(thumbnail, new Callback() {
				@Override
				public void onSuccess() {
					rowThumbnail.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError() {

				}
			});
		}

		title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ProductDetailsActivity.class);
				intent.putExtra("productId", productItem.getId());
				intent.putExtra("productName", productItem.getName());
				activity.startActivity(intent);
				activity.overridePendingTransition(0, 0);
			}
		});

		thumbnail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ProductDetailsActivity.class);
				intent.putExtra("productId", productItem.getId());
				intent.putExtra("productName", productItem.getName());
				activity.startActivity(intent);
				activity.overridePendingTransition(0, 0);
			}
		});

		// Both branches set the image and the enabled state, because row views are recycled.
		if (productItem.isInCart()) {
			addToCartBtn.setImageResource(R.drawable.add_cart_done_large);
			addToCartBtn.setEnabled(false);
		} else {
			addToCartBtn.setImageResource(R.drawable.add_cart_large);
			addToCartBtn.setEnabled(true);
		}

		if (addedToCartResultDescriptorList != null) {
			for (AddedToCartResultDescriptor descriptor : addedToCartResultDescriptorList) {
				if (productItem.getId() == descriptor.getProductId()) {
					productItem.setInCart(true);
					addToCartBtn.setImageResource(R.drawable.add_cart_done_large);
					addToCartBtn.setEnabled(false);
					break;
				}
			}
		}

		// Why the product was not moved to the cart, or hidden, which recycled rows need.
		MoveToCartResultDescriptor moveToCartResult = findMoveToCartResult(productItem.getId());
		if (moveToCartResult != null) {
			details.setText(moveToCartResult.getDetails());
			details.setVisibility(View.VISIBLE);
		} else {
			details.setVisibility(View.GONE);
		}

		addToCartBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// One flag guards every row's cart button for two seconds after a tap.
				if (isUiEnabled) {
					isUiEnabled = false;
					((BaseActivity) activity).initAddToCartDialog(productItem.getId());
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
				}
			}
		});

		return vi;
	}

	public void setAddedToCartResultDescriptorList(List<AddedToCartResultDescriptor> addedToCartResultDescriptorList) {
		this.addedToCartResultDescriptorList = addedToCartResultDescriptorList;
	}

	/**
	 * Lets the hosting activity re-enable taps before the two-second timer does.
	 */
	public void setIsUiEnabled(boolean bool) {
		this.isUiEnabled = bool;
	}
}
