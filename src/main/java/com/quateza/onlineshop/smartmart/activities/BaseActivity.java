package com.quateza.onlineshop.smartmart.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

/**
 * Base of the shop's screens. BaseFragmentActivity gives it the action bar, the cart count and the
 * card payment callbacks; this class adds the analytics tracker, the quantity dialog behind the
 * list rows' cart buttons and the server's message for a failed checkout.
 */
public class BaseActivity extends BaseFragmentActivity {

	protected Tracker mTracker;
	private WebServiceManager webServiceManager;
	/**
	 * Stays null unless the server refused a checkout with a message of its own.
	 */
	private String errorMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses use the tracker right after super.onCreate.
		mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
	}

	/**
	 * Asks for a quantity from 1 to 100, then adds the product to the cart. The request is made
	 * with this screen, so AddCart reports back to it. Guests are sent to login instead, as on the
	 * product details screen.
	 */
	public void initAddToCartDialog(final int productId) {
		if(!OnlineShop.getInstance().getUser().isLoggedIn()) {
			Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
			return;
		}

		View popup = LayoutInflater.from(this).inflate(R.layout.quantity_popup, null);
		final TextView count = (TextView) popup.findViewById(R.id.countTextView);

		popup.findViewById(R.id.increment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int amount = Integer.valueOf(count.getText().toString());
				if (amount < 100) {
					count.setText(String.valueOf(++amount));
				}
			}
		});

		popup.findViewById(R.id.decrement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int amount = Integer.valueOf(count.getText().toString());
				if (amount > 1) {
					count.setText(String.valueOf(--amount));
				}
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(popup);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if(webServiceManager == null) {
							webServiceManager = new WebServiceManager();
						}
						webServiceManager.executeAddCart(BaseActivity.this, productId, Integer.valueOf(count.getText().toString()),
								OnlineShop.getInstance().getUser().getId(), OnlineShop.getInstance().getAuthenticityToken());
					}
				});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.create().show();
	}

	/**
	 * Called by the checkout request on its background thread, so it only keeps the text for
	 * {@link #finalizeOrder finalizeOrder}.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * As in BaseFragmentActivity, except that a failed order shows the server's message when there
	 * is one.
	 */
	@Override
	public void finalizeOrder(boolean success) {
		if(success) {
			super.finalizeOrder(true);
		}
		else {
			addConfirmationButton(false, errorMessage);
		}
	}
}
