package com.quateza.onlineshop.smartmart.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Touch listener for a ListView that lets a row be swiped sideways to dismiss it. A row dragged
 * past a third of its width, or flung sideways, slides out and is reported through
 * DismissCallbacks.onDismiss; a shorter drag slides it back. The list keeps its own taps and
 * vertical scrolling, and a touch that starts on a clickable child of a row stays with that child.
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
	private View downView;
	private VelocityTracker velocityTracker;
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
					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(event);
				}
				return false;
			}

			case MotionEvent.ACTION_MOVE:
			{
				if(velocityTracker == null || paused)
					break;

				velocityTracker.addMovement(event);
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
				if(velocityTracker == null)
					break;

				boolean wasSwiping = swiping;
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000);
				float deltaX = event.getX() - downX;
				float velocityX = velocityTracker.getXVelocity();
				float velocityY = velocityTracker.getYVelocity();
				int width = listView.getWidth();

				boolean dismiss = false;
				boolean dismissRight = false;
				if(swiping && Math.abs(deltaX) > width / 3)
				{
					dismiss = true;
					dismissRight = deltaX > 0;
				}
				else if(swiping && Math.abs(velocityX) > 2 * width && Math.abs(velocityX) > Math.abs(velocityY)
						&& (velocityX > 0) == (deltaX > 0))
				{
					// A fling fast enough to carry the row off within half a second, in the
					// direction it was dragged.
					dismiss = true;
					dismissRight = velocityX > 0;
				}

				if(dismiss)
					slideOut(downView, downPosition, dismissRight ? width : -width);
				else if(swiping)
					slideBack(downView);

				reset();
				return wasSwiping;
			}

			case MotionEvent.ACTION_CANCEL:
			{
				if(velocityTracker == null)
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
		velocityTracker.recycle();
		velocityTracker = null;
		downView = null;
		downPosition = AdapterView.INVALID_POSITION;
		swiping = false;
	}
}
