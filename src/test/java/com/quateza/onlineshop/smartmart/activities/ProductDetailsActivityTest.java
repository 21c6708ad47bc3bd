/*
 * Drives the product details screen for product 102 through the shared ShopTestCase helpers. The
 * tests check the struck-through old price beside the sale price, open the large-image dialog,
 * rate the product with the custom star bar, and hold down the quantity "+" button. Each test
 * reaches the screen through openApples. filledStars reads star counts back from the drawable each
 * star was created from, so it sees whatever the bar redraws after the server answers. The rating
 * test needs logInDemo before the screen opens.
 */
package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;
import com.quateza.onlineshop.smartmart.view.CustomRatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ProductDetailsActivityTest extends ShopTestCase {

	/** The details show the sale prices, and tapping the image opens it in the image dialog. */
	@Test
	public void detailsAndImageDialog() {
		ProductDetailsActivity details = openApples();
		TextView oldPrice = details.findViewById(R.id.priceTag);
		assertEquals("29.00 EGP", oldPrice.getText().toString());
		// The strike-through is tested by masking its one bit, because other paint flags may be
		// set on the same view.
		assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("24.00 EGP", ((TextView) details.findViewById(R.id.newPriceTag)).getText().toString());

		details.findViewById(R.id.imageUrl).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog counts as loaded only when the image shows and the progress bar no longer
		// does. Checking just one of these could pass while the image is still loading.
		waitFor("the large image", () -> shown(dialog.findViewById(R.id.productImageView)) && !shown(dialog.findViewById(R.id.progressBar)));
	}

	/** Five stars from the demo customer bring the server's average for the apples from 3 to 4. */
	@Test
	public void rateProduct() {
		logInDemo();
		ProductDetailsActivity details = openApples();
		CustomRatingBar stars = details.findViewById(R.id.rating);
		assertEquals(3, filledStars(stars));

		// Child 4 is the fifth star, counting from zero, so this click gives a five-star rating.
		stars.getChildAt(4).performClick();
		waitFor("the new average", () -> filledStars(stars) == 4);
		// Opening the screen again shows that the average of 4 comes back from the server, and is
		// not just what the bar drew locally.
		assertEquals(4, filledStars(openApples().findViewById(R.id.rating)));
	}

	private ProductDetailsActivity openApples() {
		return openDetails(102, "Red Apples 1kg");
	}

	private static int filledStars(CustomRatingBar stars) {
		int filled = 0;
		for (int i = 0; i < stars.getChildCount(); i++) {
			// A star counts as filled only when its drawable was created from
			// R.drawable.filled_star; any other image counts as empty.
			if (shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.filled_star) {
				filled++;
			}
		}
		return filled;
	}

	/** A held "+" steps on its own, and stops when a scrolling parent takes the gesture. */
	@Test
	public void heldPlusStopsWhenGestureIsTaken() {
		ProductDetailsActivity details = openApples();
		View plus = details.findViewById(R.id.incrementQty);
		TextView qty = details.findViewById(R.id.qty);
		long down = SystemClock.uptimeMillis();
		plus.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// What the long-press timer does while the finger stays down.
		plus.performLongClick();
		// Idling the main looper for one second of simulated time lets the repeated steps run, so
		// the quantity must then be above 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(Integer.parseInt(qty.getText().toString()) > 1);

		// ACTION_CANCEL is what a view receives when a parent intercepts its gesture. After it, 3
		// more seconds of idle time must leave the quantity unchanged.
		plus.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 5, 5, 0));
		String stopped = qty.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(stopped, qty.getText().toString());
	}
}
