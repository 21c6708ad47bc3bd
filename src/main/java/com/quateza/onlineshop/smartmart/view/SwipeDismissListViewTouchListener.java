package com.quateza.onlineshop.smartmart.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Touch listener for a ListView that lets a row be swiped sideways to dismiss it. A row dragged
 * past a third of its width slides out and is reported through DismissCallbacks.onDismiss; a
 * shorter drag slides it back. The list keeps its own taps and vertical scrolling.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener
{
	/**
	 * Decides which rows may be swiped and hears of the dismissed ones.
	 */
	public interface DismissCallbacks
	{
		public boolean canDismiss (int position);

		/**
		 * Called once the row has slid out. The positions are sorted highest first; a swipe
		 * dismisses a single row, so there is one.
		 */
		public void onDismiss (ListView listView, int[] reverseSortedPositions);
	}

	private ListView listView;
	private DismissCallbacks callbacks;

	private int touchSlop;
	private long animationTime;

	private float downX;
	private float downY;
	private int downPosition = AdapterView.INVALID_POSITION;

	/**
	 * The row under the finger, or null when no swipe can start from this touch.
	 */
	private View downView;

	private boolean swiping = false;

	/**
	 * Set while the list is scrolled by a finger, so that a scroll does not start a swipe.
	 */
	private boolean paused = false;

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks)
	{
		this.listView = listView;
		this.callbacks = callbacks;

		ViewConfiguration configuration = ViewConfiguration.get(listView.getContext());
		touchSlop = configuration.getScaledTouchSlop();
		animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	/**
	 * Gives the scroll listener to set on the list, which pauses swiping while the finger scrolls
	 * the list.
	 */
	public AbsListView.OnScrollListener makeScrollListener ()
	{
		return new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged (AbsListView view, int scrollState)
			{
				paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll (AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		};
	}

	/**
	 * Returns true only while a row is being swiped, so the list still gets the press, the tap
	 * and the vertical scroll.
	 */
	@Override
	public boolean onTouch (View view, MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
			{
				if(paused)
					return false;

				// The row under the finger, if the callbacks allow it to be dismissed.
				int position = listView.pointToPosition((int) event.getX(), (int) event.getY());
				if(position != AdapterView.INVALID_POSITION && callbacks.canDismiss(position))
				{
					downPosition = position;
					downView = listView.getChildAt(position - listView.getFirstVisiblePosition());
					downX = event.getX();
					downY = event.getY();
				}
				return false;
			}

			case MotionEvent.ACTION_MOVE:
			{
				if(downView == null || paused)
					break;

				float deltaX = event.getX() - downX;
				float deltaY = event.getY() - downY;
				// A move past the slop that is more sideways than vertical starts the swipe, and
				// the list's own press and scroll are cancelled.
				if(!swiping && Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX))
				{
					swiping = true;
					listView.requestDisallowInterceptTouchEvent(true);
					MotionEvent cancelEvent = MotionEvent.obtain(event);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
					listView.onTouchEvent(cancelEvent);
					cancelEvent.recycle();
				}

				if(swiping)
				{
					downView.setTranslationX(deltaX);
					return true;
				}
				break;
			}

			case MotionEvent.ACTION_UP:
			{
				if(downView == null)
					break;

				boolean wasSwiping = swiping;
				float deltaX = event.getX() - downX;
				int width = listView.getWidth();

				if(swiping && Math.abs(deltaX) > width / 3)
					slideOut(downView, downPosition, deltaX > 0 ? width : -width);
				else if(swiping)
					slideBack(downView);

				reset();
				return wasSwiping;
			}

			case MotionEvent.ACTION_CANCEL:
			{
				if(downView == null)
					break;

				if(swiping)
					slideBack(downView);
				reset();
				break;
			}
		}
		return false;
	}

	/**
	 * Slides the row off the list, then reports it. The row is put back in place afterwards
	 * because the list reuses it for another item.
	 */
	private void slideOut (final View rowView, final int position, int translationX)
	{
		rowView.animate().translationX(translationX).setDuration(animationTime)
				.setListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd (Animator animation)
					{
						rowView.animate().setListener(null);
						callbacks.onDismiss(listView, new int[] { position });
						rowView.setTranslationX(0);
					}
				});
	}

	private void slideBack (View rowView)
	{
		rowView.animate().translationX(0).setDuration(animationTime).setListener(null);
	}

	private void reset ()
	{
		downView = null;
		downPosition = AdapterView.INVALID_POSITION;
		swiping = false;
	}
}
