/*
 * Binds a keyword search result list to rows that show a product's name, its price or sale prices
 * in EGP, and its image. Both buttons in a row first check the OnlineShop user, and a logged-out
 * user is sent to LoginActivity with no transition animation. A logged-in user's cart tap opens
 * the activity's add-to-cart dialog. A wishlist tap posts the product and user ids, with the
 * session's authenticity token, to the host's wished_products path through AddWishlist.
 */
package com.quateza.onlineshop.smartmart.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.activities.BaseActivity;
import com.quateza.onlineshop.smartmart.activities.LoginActivity;
import com.quateza.onlineshop.smartmart.globals.MyProperties;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.model.Product;
import com.quateza.onlineshop.smartmart.webservices.AddCart;
import com.quateza.onlineshop.smartmart.webservices.AddWishlist;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class KeywordSearchAdapter extends BaseAdapter {
	private Activity activity;
	private static LayoutInflater inflater = null;

	private List<Product> products;

	private AddCart addCartServiceInstance;
	private ArrayList<NameValuePair> nameValuePairList;

	/**
	 * thumbnail and the two button fields are reassigned in every getView call, so they refer to
	 * the views of the row bound last.
	 */
	private ImageView thumbnail;
	private Button addToCartBtn;
	private Button addToWishlistBtn;

	public KeywordSearchAdapter(Activity activity, List<Product> products) {
		this.activity = activity;
		this.products = products;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Inflates only when no recycled row is given; a recycled row keeps what it last showed
		// unless a step below overwrites it, which for the image happens only when the product has
		// no thumbnail.
		if (convertView == null)
			vi = inflater.inflate(R.layout.keyword_search_list_row, null);

		TextView title = (TextView) vi.findViewById(R.id.title_contactUs);
		TextView priceTag = (TextView) vi.findViewById(R.id.priceTag);
		TextView newPriceTag = (TextView) vi.findViewById(R.id.newPriceTag);
		thumbnail = (ImageView) vi.findViewById(R.id.thumbnail);
		addToCartBtn = (Button) vi.findViewById(R.id.addToCart);
		addToWishlistBtn = (Button) vi.findViewById(R.id.addToWishlist);

		final Product product = products.get(position);

		title.setText(product.getName());
		// On sale, priceTag shows the old price struck through and newPriceTag the current one;
		// otherwise priceTag shows the current price and newPriceTag is blanked.
		if (product.hasSale()) {
			priceTag.setText(product.getOldPrice());
			priceTag.setPaintFlags(priceTag.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			newPriceTag.setText(product.getPrice() + " EGP");
		} else {
			priceTag.setText(product.getPrice() + " EGP");
			// Clears the strike-through flag that a recycled row may still carry from a product on
			// sale.
			priceTag.setPaintFlags(priceTag.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			newPriceTag.setText("");
		}

		if (product.getThumbnail() == null) {
			// Kept local because the callback can run after the field has moved on to another row.
			final ImageView rowThumbnail = thumbnail;
			Picasso.with(parent.getContext()).load(product.getImageUrl()).into(thumbnail, new Callback() {
				@Override
				public void onSuccess() {
					rowThumbnail.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError() {

				}
			});
		}

		addToCartBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (OnlineShop.getInstance().getUser().isLoggedIn()) {
					((BaseActivity) activity).initAddToCartDialog(product.getId());
				} else {
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(0, 0);
				}
			}
		});

		addToWishlistBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (OnlineShop.getInstance().getUser().isLoggedIn()) {

					int userId = OnlineShop.getInstance().getUser().getId();

					// Rebuilt on each tap, so the field only holds the parameters of the last
					// wishlist request.
					nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("product_id", String
							.valueOf(product.getId())));
					nameValuePairList.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
					nameValuePairList.add(new BasicNameValuePair("format", "json"));
					nameValuePairList.add(new BasicNameValuePair("authenticity_token", OnlineShop
							.getInstance().getAuthenticityToken()));

					// The URL is the configured host plus the path, passed to AddWishlist as its
					// single argument.
					new AddWishlist(activity, nameValuePairList).execute(new String[] { MyProperties.getInstance()
							.getHostUrl() + "/create/wished_products" });

				} else {
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(0, 0);
				}
			}
		});

		return vi;
	}

	public List<Product> getProducts() {
		return products;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must refresh the view.
	 */
	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}

	/**
	 * Returns the cart button of the row bound last, not that of a chosen row.
	 */
	public Button getAddToCartBtn() {
		return addToCartBtn;
	}

	public void setAddToCartBtn(Button addToCartBtn) {
		this.addToCartBtn = addToCartBtn;
	}

	public AddCart getAddCartServiceInstance() {
		return addCartServiceInstance;
	}

	public void setAddCartServiceInstance(AddCart addCartServiceInstance) {
		this.addCartServiceInstance = addCartServiceInstance;
	}
}
