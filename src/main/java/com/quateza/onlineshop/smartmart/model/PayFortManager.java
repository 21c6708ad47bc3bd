/*
 * Starts card payments through the OP payment library. One lazily built instance holds credentials
 * that the constructor sets from the constants below. makeNewTransaction stores the order
 * identifiers in static fields, builds a new-payment request and hands it to the calling
 * OPActivity. Every caller shares those statics, so a second transaction overwrites the first
 * one's values that the getters return.
 */
package com.quateza.onlineshop.smartmart.model;

import com.op.android.activities.OPActivity;
import com.op.android.card.OPCardListItem;
import com.op.android.card.OPCredentials;
import com.op.android.card.OPPayData;
import com.op.android.card.OPPayType;

import java.util.ArrayList;
import java.util.List;

public class PayFortManager
{
	private static PayFortManager instance;

	private static final String pspId="YOUR_PSP_ID";
	private static final String userId="YOUR_USER_ID";
	private static final String password="YOUR_PASSWORD";
	private static final String passphrase = "YOUR_PASSPHRASE";
	private static final String currency = "EGP";

	private OPCredentials creds;

	private static String orderId=null;
	private static String tempOrderId=null;
	private static String orderNo=null;

	/**
	 * Synchronized so that two threads cannot both see null and build two instances with separate
	 * credentials.
	 */
	public static synchronized PayFortManager getInstance ()
	{
		if (instance == null)
			instance = new PayFortManager();
		return instance;
	}

	private PayFortManager ()
	{
		creds = new OPCredentials();
		creds.initOPParams(pspId, userId, password, passphrase);
	}

	public void makeNewTransaction (String orderId,String tempOrderId,String orderNo,int amount,OPActivity activity)
	{
		PayFortManager.orderNo=orderNo;
		PayFortManager.orderId=orderId;
		PayFortManager.tempOrderId=tempOrderId;

		OPPayData payData = new OPPayData();
		payData.setPayType(OPPayType.NewPayment);
		// The payment's order id is the orderNo argument, not orderId.
		payData.setOrderId(orderNo);

		payData.setAmount(amount);

		payData.setCurrency(currency);

		List<OPCardListItem> paymethods = new ArrayList<OPCardListItem>(0);
		paymethods.add(OPCardListItem.createMasterCard());
		paymethods.add(OPCardListItem.createVisaCard());

		// Offers MasterCard and then Visa, and sends the request to the TEST backend.
		activity.sendNewRequest(payData,creds,paymethods,OPActivity.Backend.TEST);
	}

	public static String getOrderId ()
	{
		return orderId;
	}

	public static String getTempOrderId ()
	{
		return tempOrderId;
	}

	public static void setOrderId (String orderId)
	{
		PayFortManager.orderId = orderId;
	}

	public static void setTempOrderId (String tempOrderId)
	{
		PayFortManager.tempOrderId = tempOrderId;
	}

	public static String getOrderNo ()
	{
		return orderNo;
	}

	public static void setOrderNo (String orderNo)
	{
		PayFortManager.orderNo = orderNo;
	}
}
