package com.op.android.activities;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.op.android.card.OPCardListItem;
import com.op.android.card.OPCredentials;
import com.op.android.card.OPPayData;
import com.op.android.card.OPPayType;
import com.op.android.net.OPErrorAction;
import com.op.android.utils.OPVisualMaster;

import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the card payment SDK's OPActivity, which no registry serves here. It is a billing
 * stand-in: no payment is ever taken, and every request is answered through
 * {@link #onResultError onResultError} with an error saying that no payment was made.
 */
public class OPActivity extends FragmentActivity
{
	/**
	 * The payment gateway a request goes to.
	 */
	public enum Backend
	{
		TEST
	}

	/**
	 * Answers the request as unpaid: posts to the main thread a call to
	 * {@link #onResultError onResultError} with the request's payment type. The credentials, card
	 * brands and backend are not used, as nothing is sent anywhere.
	 */
	public void sendNewRequest (final OPPayData payData, OPCredentials credentials, List<OPCardListItem> payMethods, Backend backend)
	{
		final OPErrorAction error = new OPErrorAction("No payment was made for order " + payData.getOrderId() + " ("
				+ String.format(Locale.US, "%.2f", payData.getAmount() / 100.0) + " " + payData.getCurrency()
				+ "): card payment is not available here.");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onResultError(payData.getPayType(), error);
			}
		});
	}

	/**
	 * The colours of the payment screens; a subclass may override it. There are no payment screens
	 * here, so it is not asked for.
	 */
	protected OPVisualMaster getVisualMaster ()
	{
		return new OPVisualMaster();
	}

	/**
	 * Called when the payment failed, with the request's payment type and the error.
	 */
	protected void onResultError (OPPayType payType, OPErrorAction error)
	{
	}
}
