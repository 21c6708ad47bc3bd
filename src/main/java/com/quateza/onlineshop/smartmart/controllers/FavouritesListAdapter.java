/*
 * Binds a favourites list to list rows, each showing a product's name, price in EGP and image. A
 * tap on the title or image opens ProductDetailsActivity, and the cart button opens the activity's
 * add-to-cart dialog. The constructor hands the same FavouritesList object to the OnlineShop
 * singleton, so removals made here change the list it holds. A row's cart state comes from the
 * product's in-cart flag, overridden by a result list that callers set through
 * setAddedToCartResultDescriptorList before the list is redrawn. One isUiEnabled flag, shared by
 * every row, throttles cart taps.
 */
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
import com.quateza.onlineshop.smartmart.model.FavouritesList;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.model.Product;
import com.quateza.onlineshop.smartmart.webservices.AddCart;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;

public class FavouritesListAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Static, so every instance shares it; each constructor replaces it with the inflater of its
	 * own activity.
	 */
	private static LayoutInflater inflater = null;

	private FavouritesList favouritesList;

	private AddCart addCartServiceInstance;
	private ArrayList<NameValuePair> nameValuePairList;

	private WebServiceManager webServiceManager;

	private List<AddedToCartResultDescriptor> addedToCartResultDescriptorList;
	/**
	 * thumbnail and addToCartBtn hold only the views of the row bound last, since getView
	 * reassigns them for every row.
	 */
	private ImageView thumbnail;
	private ImageButton addToCartBtn;

	/**
	 * Stays false for two seconds after a cart tap on any row, so it blocks cart taps in all rows,
	 * not just the tapped one; setIsUiEnabled lets callers reset it early.
	 */
	private boolean isUiEnabled = true;

	/**
	 * Passes the caller's list object itself to OnlineShop; no copy is made here.
	 */
	public FavouritesListAdapter(Activity activity, FavouritesList list) {
		this.activity = activity;
		favouritesList = list;
		OnlineShop.getInstance().setFavouritesList(favouritesList);
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return favouritesList.getItems().size();
	}

	@Override
	public Object getItem(int position) {
		return favouritesList.getItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must do so for the row to disappear.
	 */
	public void removeAtPosition(int position) {
		favouritesList.getItems().remove(position);
	}

	/**
	 * Removes entries whose id equals the given product's id, calling notifyDataSetChanged on each
	 * pass of the loop.
	 */
	public void remove(Product favoritesProduct) {
		for (int i = 0; i < favouritesList.getItems().size(); i++) {
			if (favoritesProduct.getId() == favouritesList.getItems().get(i).getId()) {
				favouritesList.getItems().remove(i);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Works like remove, but matches on a bare product id.
	 */
	public void removeByProductId(int productId) {
		for (int i = 0; i < favouritesList.getItems().size(); i++) {
			if (productId == favouritesList.getItems().get(i).getId()) {
				favouritesList.getItems().remove(i);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Inflates a row only when the ListView offers no recycled one; a recycled row keeps the
		// text, image and listeners it last had until the steps below overwrite them.
		if (convertView == null)
			vi = inflater.inflate(R.layout.favourites_list_row, null);

		final Product productItem = favouritesList.getItems().get(position);

		TextView title = (TextView) vi.findViewById(R.id.title_favoritesList);
		TextView priceTag = (TextView) vi.findViewById(R.id.priceTag);
		thumbnail = (ImageView) vi.findViewById(R.id.thumbnail);
		addToCartBtn = (ImageButton) vi.findViewById(R.id.addToCart);
		TextView details = (TextView) vi.findViewById(R.id.details);

		addToCartBtn.setTag(position);

		title.setText(productItem.getName());
		priceTag.setText(productItem.getPrice() + " EGP");

		// The image is fetched only when the product has no thumbnail; otherwise the row's
		// ImageView is left as it is.
		if (productItem.getThumbnail() == null) {
			// The callback needs this local copy, since the field may point at another row by the
			// time the load finishes.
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

		// Sets the button from the flag on every bind, because a recycled row may still show the
		// state of another product.
		if (productItem.isInCart()) {
			addToCartBtn.setImageResource(R.drawable.add_cart_done_large);
			addToCartBtn.setEnabled(false);
		} else {
			addToCartBtn.setImageResource(R.drawable.add_cart_large);
			addToCartBtn.setEnabled(true);
		}

		// A descriptor whose product id matches marks the product as in cart, so the done icon
		// remains even if the list is later replaced. For example, a descriptor for product 42
		// turns the row of product 42 into a disabled done button and sets its flag.
		if (getAddedToCartResultDescriptorList() != null) {
			for (AddedToCartResultDescriptor descriptor : getAddedToCartResultDescriptorList()) {
				if (productItem.getId() == descriptor.getProductId()) {
					productItem.setInCart(true);
					addToCartBtn.setImageResource(R.drawable.add_cart_done_large);
					addToCartBtn.setEnabled(false);
					break;
				}
			}
		}

		addToCartBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isUiEnabled) {
					isUiEnabled = false;
					((BaseActivity) activity).initAddToCartDialog(productItem.getId());
					// Ignore further taps for two seconds
					Timer buttonTimer = new Timer();
					// The TimerTask runs on the timer's own thread, so the flag is reset by
					// posting to the UI thread; cancelling the timer then ends that thread.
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

	public FavouritesList getFavouritesList() {
		return favouritesList;
	}

	public void setAddedToCartResultDescriptorList(List<AddedToCartResultDescriptor> addedToCartResultDescriptorList) {
		this.addedToCartResultDescriptorList = addedToCartResultDescriptorList;
	}

	public void setIsUiEnabled(boolean bool) {
		this.isUiEnabled = bool;
	}

	public boolean isUiEnabled() {
		return this.isUiEnabled;
	}

	public List<AddedToCartResultDescriptor> getAddedToCartResultDescriptorList() {
		return addedToCartResultDescriptorList;
	}
}
