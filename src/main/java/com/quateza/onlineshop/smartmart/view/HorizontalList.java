package com.quateza.onlineshop.smartmart.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontally scrolling row of an adapter's views, used for the home sliders. Every view the
 * adapter gives is added to one horizontal LinearLayout, so the children keep their own click
 * listeners; the scroll view takes the touch only once a finger moves sideways.
 */
public class HorizontalList extends HorizontalScrollView
{
	private LinearLayout itemsLayout;
	private ListAdapter adapter;

	/**
	 * Refills the row whenever the adapter reports a change, as notifyDataSetChanged does.
	 */
	private DataSetObserver dataSetObserver = new DataSetObserver()
	{
		@Override
		public void onChanged ()
		{
			fillItems();
		}
	};

	public HorizontalList(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(context);
	}

	private void init(Context context)
	{
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(itemsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Shows the adapter's items at once and follows its later changes.
	 */
	public void setAdapter (ListAdapter adapter)
	{
		this.adapter = adapter;
		adapter.registerDataSetObserver(dataSetObserver);
		fillItems();
	}

	/**
	 * Asks the adapter for the view at each position. The child already at that position is
	 * passed as the convert view, so a refill rebinds the same views; children past the new
	 * count are removed.
	 */
	private void fillItems ()
	{
		int count = adapter.getCount();

		for(int position = 0; position < count; position++)
		{
			View oldView = itemsLayout.getChildAt(position);
			View view = adapter.getView(position, oldView, itemsLayout);

			if(view != oldView)
			{
				if(oldView != null)
					itemsLayout.removeViewAt(position);
				itemsLayout.addView(view, position);
			}
		}

		if(itemsLayout.getChildCount() > count)
			itemsLayout.removeViews(count, itemsLayout.getChildCount() - count);
	}
}
