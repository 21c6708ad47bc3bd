/*
 * Builds a vertical header: a title TextView above a full-width separator line whose height and
 * colour come from resources. The text setters and setTypeface forward to the title view.
 */
package com.quateza.onlineshop.smartmart.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateza.onlineshop.smartmart.R;

public class TitleView extends LinearLayout
{
	private TextView titleTextView;
	private LinearLayout buttonsLayout;
	LinearLayout.LayoutParams layoutParams;

	public TitleView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	public TitleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
        this.layoutParams= new LayoutParams(context, attrs);
        this.layoutParams.weight = 0.2f;
        this.init(context);
	}

	public TitleView(Context context)
	{
		super(context);
		
		init(context);
	}
	
	private void init(Context context)
	{
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Asks a parent LinearLayout to center this header; the full width lets the separator
		// below span it.
		params.gravity = Gravity.CENTER;
		setLayoutParams(params);

		titleTextView = new TextView(getContext());
		LinearLayout.LayoutParams	titleTextViewLayoutParams = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleTextView.setLayoutParams(titleTextViewLayoutParams);
		titleTextView.setTextColor(getResources().getColor(R.color.title_view_text));
        // These padding values are raw pixels, so the space above and below the title changes with
        // screen density.
        titleTextView.setPadding(0, 15, 0, 20);
		// COMPLEX_UNIT_PX applies a dimension that is already converted to pixels, so it is not
		// scaled a second time.
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimensionPixelSize(R.dimen.title));

		TextView separatorTextView = new TextView(getContext());
		separatorTextView.setLayoutParams(new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.title_separator)));
		separatorTextView.setBackgroundColor(getResources().getColor(R.color.title_view_line));

        separatorTextView.setPadding(0,7,0,0);
		addView(titleTextView);
		addView(separatorTextView);
	}

	private int dpToPx(int dp)
	{
		DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		// Uses the physical horizontal dpi rather than the density bucket: dp times xdpi over 160,
		// rounded. At xdpi 320, 10 dp gives 20 px.
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));       
		return px;
	}
	
	public void setTitleTextViewText (String title)
	{
		titleTextView.setText(title);
	}
	
	public void setTitleTextViewText (CharSequence title,TextView.BufferType spannable)
	{
		// The BufferType sets how the TextView stores the text; SPANNABLE lets callers change its
		// spans after setting it.
		titleTextView.setText(title,spannable);
	}
	
	public void setTypeface (Typeface tf)
	{
		titleTextView.setTypeface(tf);
	}
	
	public void showButtons ()
	{
		buttonsLayout.setVisibility(View.VISIBLE);
	}
}
