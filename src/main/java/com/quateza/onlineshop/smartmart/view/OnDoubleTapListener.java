package com.quateza.onlineshop.smartmart.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that calls onDoubleTap when the view is tapped twice in quick succession.
 * Subclasses say what a double tap does. The view's touches are all taken by the detector, so
 * the view's own click handling does not run.
 */
public abstract class OnDoubleTapListener implements View.OnTouchListener
{
	private GestureDetector gestureDetector;

	public OnDoubleTapListener(Context context)
	{
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			/**
			 * The detector only sees the rest of a gesture whose press was accepted, and a double
			 * tap needs the first release.
			 */
			@Override
			public boolean onDown (MotionEvent e)
			{
				return true;
			}

			@Override
			public boolean onDoubleTap (MotionEvent e)
			{
				OnDoubleTapListener.this.onDoubleTap(e);
				return true;
			}
		});
	}

	@Override
	public boolean onTouch (View v, MotionEvent event)
	{
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Called with the second press of the double tap.
	 */
	public abstract void onDoubleTap (MotionEvent e);
}
