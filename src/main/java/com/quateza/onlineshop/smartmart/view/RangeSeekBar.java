package com.quateza.onlineshop.smartmart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal bar with two thumbs that select a range between an absolute minimum and maximum.
 * Built in code only. The selected values are kept as fractions of the bar (0 to 1) and turned
 * back into whole numbers when read.
 */
public class RangeSeekBar<T extends Number> extends View
{
	/**
	 * Called with the selected range when a drag ends, and on every move while dragging if
	 * setNotifyWhileDragging(true) was called.
	 */
	public interface OnRangeSeekBarChangeListener<T>
	{
		public void onRangeSeekBarValuesChanged (RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private static final int NO_THUMB = 0;
	private static final int MIN_THUMB = 1;
	private static final int MAX_THUMB = 2;

	private T absoluteMinValue;
	private T absoluteMaxValue;
	private double normalizedMinValue = 0;
	private double normalizedMaxValue = 1;

	private boolean notifyWhileDragging = false;
	private OnRangeSeekBarChangeListener<T> listener;

	/**
	 * The thumb being dragged, or NO_THUMB.
	 */
	private int pressedThumb = NO_THUMB;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float thumbRadius;
	private float lineHeight;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context)
	{
		super(context);

		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		thumbRadius = dpToPx(12);
		lineHeight = dpToPx(4);
	}

	private float dpToPx(int dp)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void setNotifyWhileDragging (boolean notifyWhileDragging)
	{
		this.notifyWhileDragging = notifyWhileDragging;
	}

	public void setOnRangeSeekBarChangeListener (OnRangeSeekBarChangeListener<T> listener)
	{
		this.listener = listener;
	}

	public T getAbsoluteMaxValue ()
	{
		return absoluteMaxValue;
	}

	public T getSelectedMinValue ()
	{
		return toValue(normalizedMinValue);
	}

	public T getSelectedMaxValue ()
	{
		return toValue(normalizedMaxValue);
	}

	/**
	 * The minimum is kept between the absolute minimum and the selected maximum. The listener
	 * is not called.
	 */
	public void setSelectedMinValue (T value)
	{
		normalizedMinValue = Math.max(0, Math.min(toNormalized(value), normalizedMaxValue));
		invalidate();
	}

	/**
	 * The maximum is kept between the selected minimum and the absolute maximum. The listener
	 * is not called.
	 */
	public void setSelectedMaxValue (T value)
	{
		normalizedMaxValue = Math.min(1, Math.max(toNormalized(value), normalizedMinValue));
		invalidate();
	}

	private double toNormalized (T value)
	{
		double min = absoluteMinValue.doubleValue();
		return (value.doubleValue() - min) / (absoluteMaxValue.doubleValue() - min);
	}

	/**
	 * Turns a fraction of the bar into the nearest whole value; the bar is only used as
	 * RangeSeekBar<Integer>.
	 */
	@SuppressWarnings("unchecked")
	private T toValue (double normalized)
	{
		double min = absoluteMinValue.doubleValue();
		double value = min + normalized * (absoluteMaxValue.doubleValue() - min);

		return (T) Integer.valueOf((int) Math.round(value));
	}

	/**
	 * The bar runs from thumbRadius to width - thumbRadius, so the thumbs are drawn whole at
	 * both ends. A touch outside the bar counts as its nearer end.
	 */
	private float normalizedToScreen (double normalized)
	{
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	private double screenToNormalized (float x)
	{
		double normalized = (x - thumbRadius) / (getWidth() - 2 * thumbRadius);
		return Math.min(1, Math.max(0, normalized));
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		// Takes all the width it is offered (200 px when unbounded), and a thumb and a half of
		// height.
		int width = 200;
		if(MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
			width = MeasureSpec.getSize(widthMeasureSpec);

		setMeasuredDimension(width, resolveSize((int) Math.ceil(3 * thumbRadius), heightMeasureSpec));
	}

	@Override
	protected void onDraw (Canvas canvas)
	{
		super.onDraw(canvas);

		float centerY = getHeight() / 2f;
		float minX = normalizedToScreen(normalizedMinValue);
		float maxX = normalizedToScreen(normalizedMaxValue);

		// The whole bar in grey, then the selected part over it.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(thumbRadius, centerY - lineHeight / 2, getWidth() - thumbRadius,
				centerY + lineHeight / 2, paint);
		paint.setColor(Color.rgb(51, 181, 229));
		canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, paint);

		drawThumb(canvas, minX, centerY, pressedThumb == MIN_THUMB);
		drawThumb(canvas, maxX, centerY, pressedThumb == MAX_THUMB);
	}

	private void drawThumb (Canvas canvas, float x, float y, boolean pressed)
	{
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pressed ? Color.rgb(51, 181, 229) : Color.WHITE);
		canvas.drawCircle(x, y, thumbRadius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(x, y, thumbRadius, paint);
	}

	/**
	 * A press takes the nearer thumb and moves it under the finger; when both thumbs are at the
	 * same place, a touch left of them takes the minimum. The listener hears of each move while
	 * dragging if asked to, and always when the finger is lifted.
	 */
	@Override
	public boolean onTouchEvent (MotionEvent event)
	{
		float x = event.getX();

		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				float minX = normalizedToScreen(normalizedMinValue);
				float maxX = normalizedToScreen(normalizedMaxValue);
				float minDistance = Math.abs(x - minX);
				float maxDistance = Math.abs(x - maxX);
				if(minDistance < maxDistance || (minDistance == maxDistance && x < minX))
					pressedThumb = MIN_THUMB;
				else
					pressedThumb = MAX_THUMB;
				setPressed(true);
				// Keeps a scrolling parent from taking the drag.
				if(getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				trackTouch(x);
				break;

			case MotionEvent.ACTION_MOVE:
				if(pressedThumb != NO_THUMB)
				{
					trackTouch(x);
					if(notifyWhileDragging)
						notifyListener();
				}
				break;

			case MotionEvent.ACTION_UP:
				if(pressedThumb != NO_THUMB)
				{
					trackTouch(x);
					pressedThumb = NO_THUMB;
					setPressed(false);
					notifyListener();
					invalidate();
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				pressedThumb = NO_THUMB;
				setPressed(false);
				invalidate();
				break;
		}
		return true;
	}

	/**
	 * Moves the pressed thumb to x without passing the other thumb.
	 */
	private void trackTouch (float x)
	{
		double normalized = screenToNormalized(x);

		if(pressedThumb == MIN_THUMB)
			normalizedMinValue = Math.min(normalized, normalizedMaxValue);
		else
			normalizedMaxValue = Math.max(normalized, normalizedMinValue);
		invalidate();
	}

	private void notifyListener ()
	{
		if(listener != null)
			listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
	}
}
