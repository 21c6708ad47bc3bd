/*
 * Shows a horizontal row of five star images that lets a logged-in user pick a rating from 1 to 5.
 * It can also display a rating set from code. Each star's click handler redraws the stars, stores
 * the chosen value and passes it through sendRatingToContext to the ProductDetailsActivity given
 * by setContext. setStars only redraws, and getRating returns the last accepted tap, starting at
 * 1.
 */
package com.quateza.onlineshop.smartmart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.activities.ProductDetailsActivity;
import com.quateza.onlineshop.smartmart.model.OnlineShop;

public class CustomRatingBar extends LinearLayout
{
	/**
	 * Index i holds star i+1; the listeners below capture this array and index into it directly.
	 */
	ImageView[] ratingBar;

	LinearLayout.LayoutParams layoutParams;
	
	/**
	 * Starts at 1 to match the initial drawing of one filled star; only a tap changes it.
	 */
	private int rating = 1;

	/**
	 * Set only by setContext, because the constructors' parameter of the same name shadows it.
	 * While it is null, taps redraw the stars but notify nobody.
	 */
	private Context context;
	
	public CustomRatingBar(final Context context)
	{
		super(context);
		// Built in code there are no XML attributes: each star takes a fifth of the bar's width.
		this.layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.2f);
		init(context);
	}

	public CustomRatingBar(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
        // The XML-inflation constructor builds the star params from the XML, with weight 0.2
        // each; five stars at 0.2 fill the weight sum of 1.
        this.layoutParams= new LayoutParams(context, attrs);
        this.layoutParams.weight = 0.2f;
        this.init(context);
	}
	public CustomRatingBar(final Context context, final AttributeSet attrs, final int defStyle) 
	{
		super(context, attrs, defStyle);
		this.layoutParams = new LayoutParams(context, attrs);
		this.layoutParams.weight = 0.2f;
		init(context);
	}

	private void init(final Context context)
	{
		setOrientation(LinearLayout.HORIZONTAL);
		setWeightSum(1);
		// Width 0 with weight 0.4 means the bar's width comes from its share of a parent
		// LinearLayout's space.
		setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT,0.4f));
		ratingBar = new ImageView[5];

		// Star 1 starts filled and the rest start empty, matching rating 1.
		ratingBar[0] = new ImageView(getContext());
		ratingBar[0].setImageResource(R.drawable.filled_star);
		ratingBar[0].setLayoutParams(layoutParams);
		ratingBar[0].setAdjustViewBounds(true);
		ratingBar[0].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				// Taps from a logged-out user are ignored: there is no redraw and no rating
				// change.
				if(OnlineShop.getInstance().getUser().isLoggedIn())
				{
					// Star 1 is never redrawn here and stays filled, so tapping it empties the
					// other four and gives rating 1.
					ratingBar[1].setImageResource(R.drawable.empty_star);
					ratingBar[2].setImageResource(R.drawable.empty_star);
					ratingBar[3].setImageResource(R.drawable.empty_star);
					ratingBar[4].setImageResource(R.drawable.empty_star);
					// The field is set before notifying, so code called from rateProduct that
					// reads getRating sees the new value.
					rating = 1;
					sendRatingToContext (1);
				}
			}
		});

		ratingBar[1] = new ImageView(getContext());
		ratingBar[1].setImageResource(R.drawable.empty_star);
		ratingBar[1].setLayoutParams(layoutParams);
		ratingBar[1].setAdjustViewBounds(true);
		ratingBar[1].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(OnlineShop.getInstance().getUser().isLoggedIn())
				{
					ratingBar[1].setImageResource(R.drawable.filled_star);
					ratingBar[2].setImageResource(R.drawable.empty_star);
					ratingBar[3].setImageResource(R.drawable.empty_star);
					ratingBar[4].setImageResource(R.drawable.empty_star);
					rating = 2;
					sendRatingToContext (2);
				}
			}
		});

		ratingBar[2] = new ImageView(getContext());
		ratingBar[2].setImageResource(R.drawable.empty_star);
		ratingBar[2].setLayoutParams(layoutParams);
		ratingBar[2].setAdjustViewBounds(true);
		ratingBar[2].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(OnlineShop.getInstance().getUser().isLoggedIn())
				{
					// For example, tapping the third star fills indices 1 and 2, empties 3 and 4,
					// and sends 3.
					ratingBar[1].setImageResource(R.drawable.filled_star);
					ratingBar[2].setImageResource(R.drawable.filled_star);
					ratingBar[3].setImageResource(R.drawable.empty_star);
					ratingBar[4].setImageResource(R.drawable.empty_star);
					rating = 3;
					sendRatingToContext (3);
				}
			}
		});

		ratingBar[3] = new ImageView(getContext());
		ratingBar[3].setImageResource(R.drawable.empty_star);
		ratingBar[3].setLayoutParams(layoutParams);
		ratingBar[3].setAdjustViewBounds(true);
		ratingBar[3].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(OnlineShop.getInstance().getUser().isLoggedIn())
				{
					ratingBar[1].setImageResource(R.drawable.filled_star);
					ratingBar[2].setImageResource(R.drawable.filled_star);
					ratingBar[3].setImageResource(R.drawable.filled_star);
					ratingBar[4].setImageResource(R.drawable.empty_star);
					rating = 4;
					sendRatingToContext (4);
				}
			}
		});

		ratingBar[4] = new ImageView(getContext());
		ratingBar[4].setImageResource(R.drawable.empty_star);
		ratingBar[4].setLayoutParams(layoutParams);
		ratingBar[4].setAdjustViewBounds(true);
		ratingBar[4].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(OnlineShop.getInstance().getUser().isLoggedIn())
				{
					// The last star fills indices 1 to 4 and sends 5.
					ratingBar[1].setImageResource(R.drawable.filled_star);
					ratingBar[2].setImageResource(R.drawable.filled_star);
					ratingBar[3].setImageResource(R.drawable.filled_star);
					ratingBar[4].setImageResource(R.drawable.filled_star);
					rating = 5;
					sendRatingToContext (5);
				}
			}
		});

		// Stars are added in index order, so the leftmost view is star 1.
		addView(ratingBar[0]);
		addView(ratingBar[1]);
		addView(ratingBar[2]);
		addView(ratingBar[3]);
		addView(ratingBar[4]);
	}
	
	/**
	 * Redraws the stars for a rating from 1 to 5 without changing the rating field or notifying
	 * the activity, so getRating keeps the last tapped value.
	 */
	public void setStars (int rating)
	{
		// A value outside 1 to 5 matches no case and leaves the stars as they are.
		switch (rating)
		{
			case 1:
				ratingBar[0].setImageResource(R.drawable.filled_star);
				ratingBar[1].setImageResource(R.drawable.empty_star);
				ratingBar[2].setImageResource(R.drawable.empty_star);
				ratingBar[3].setImageResource(R.drawable.empty_star);
				ratingBar[4].setImageResource(R.drawable.empty_star);
				break;
			case 2:
				ratingBar[0].setImageResource(R.drawable.filled_star);
				ratingBar[1].setImageResource(R.drawable.filled_star);
				ratingBar[2].setImageResource(R.drawable.empty_star);
				ratingBar[3].setImageResource(R.drawable.empty_star);
				ratingBar[4].setImageResource(R.drawable.empty_star);
				break;
			case 3:
				ratingBar[0].setImageResource(R.drawable.filled_star);
				ratingBar[1].setImageResource(R.drawable.filled_star);
				ratingBar[2].setImageResource(R.drawable.filled_star);
				ratingBar[3].setImageResource(R.drawable.empty_star);
				ratingBar[4].setImageResource(R.drawable.empty_star);
				break;
			case 4:
				ratingBar[0].setImageResource(R.drawable.filled_star);
				ratingBar[1].setImageResource(R.drawable.filled_star);
				ratingBar[2].setImageResource(R.drawable.filled_star);
				ratingBar[3].setImageResource(R.drawable.filled_star);
				ratingBar[4].setImageResource(R.drawable.empty_star);
				break;
			case 5:
				ratingBar[0].setImageResource(R.drawable.filled_star);
				ratingBar[1].setImageResource(R.drawable.filled_star);
				ratingBar[2].setImageResource(R.drawable.filled_star);
				ratingBar[3].setImageResource(R.drawable.filled_star);
				ratingBar[4].setImageResource(R.drawable.filled_star);
				break;
		}
	}
	
	private void sendRatingToContext (int rating)
	{
		// Nothing is sent unless the context passed to setContext is a ProductDetailsActivity;
		// instanceof is false for null, so an unset context is skipped.
		if(context instanceof ProductDetailsActivity)
			((ProductDetailsActivity)context).rateProduct(rating);
	}
	
	public void setContext (Context context)
	{
		this.context = context;
	}
	
	/**
	 * Returns 1 until a logged-in user taps a star.
	 */
	public int getRating ()
	{
		return rating;
	}
}
