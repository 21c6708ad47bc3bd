/*
 * Final checkout step: it reads the customer, address and delivery values passed as extras and
 * lets the user choose cash on delivery or credit card. The place-order button builds a
 * CheckoutDescriptor and hands it to WebServiceManager.executeCheckout. The result comes back
 * through proceedCheckout. A successful credit-card checkout starts a PayFort transaction, while a
 * successful cash order and any failure go to finalizeOrder. getVisualMaster supplies the colors
 * for the OPActivity base, which is also why this activity can be passed as the activity for the
 * transaction.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.op.android.activities.OPActivity;
import com.op.android.utils.OPVisualMaster;
import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.model.CheckoutDescriptor;
import com.quateza.onlineshop.smartmart.model.CheckoutResult;
import com.quateza.onlineshop.smartmart.model.PayFortManager;
import com.quateza.onlineshop.smartmart.model.PaymentMethod;
import com.quateza.onlineshop.smartmart.utils.TitleUtils;
import com.quateza.onlineshop.smartmart.view.TitleView;
import com.quateza.onlineshop.smartmart.webservices.Checkout;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

/**
 * This class represents the payment phase for checkout where the user can select a suitable payment method
 * and validate the order
 */

public class CheckoutPaymentActivity extends BaseActivity{

    // Checkout data passed from the previous step
    private String date,time, firstname,lastname, phone, city, address1,address2,addressName, titleSpinner, existingAddressId;
    private ImageButton placeOrderBtn;
    private RadioButton cashOnDelivery, creditCard;
    private WebServiceManager webServiceManager;
    private Checkout checkoutWebService = null;
    private boolean immediate;
    private TitleView title;

    private String titleStr = "Payment Method";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_payment);

        placeOrderBtn = (ImageButton) findViewById(R.id.placeOrder);
        title = (TitleView) findViewById(R.id.title_contactUs);
        String fontPath = "fonts/FiraSans-Light.otf";
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
        // Setting font
        title.setTypeface(tf);
        title.setTitleTextViewText(Html.fromHtml(TitleUtils.getFormattedTitle(titleStr)), TextView.BufferType.SPANNABLE);

        cashOnDelivery = (RadioButton) findViewById(R.id.cashOnDelivery);
        creditCard = (RadioButton) findViewById(R.id.creditCard);



        // Extras are read on every creation, as a recreated screen keeps its intent.
        Bundle extras = getIntent().getExtras();
        // In this branch immediate is not assigned and keeps its default of false.
        if (extras == null) {
            firstname = null;
            lastname = null;
            phone = null;
            city = null;
            addressName = null;
            address1 = null;
            address2 = null;
            titleSpinner = null;
            date = null;
            time = null;
            existingAddressId = null;
        } else {
            // getString gives null for any key the previous screen did not put, and getBoolean
            // gives false for a missing "immediate". The "title" key fills titleSpinner.
            firstname = getIntent().getExtras().getString("firstname");
            lastname = getIntent().getExtras().getString("lastname");
            phone = getIntent().getExtras().getString("phone");
            city = getIntent().getExtras().getString("city");
            addressName = getIntent().getExtras().getString("addressName");
            address1 = getIntent().getExtras().getString("address1");
            address2 = getIntent().getExtras().getString("address2");
            titleSpinner = getIntent().getExtras().getString("title");
            date = getIntent().getExtras().getString("date");
            time = getIntent().getExtras().getString("time");
            immediate = getIntent().getExtras().getBoolean("immediate");
            existingAddressId = getIntent().getExtras().getString("existingAddressId");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState){
        super.onPostCreate(savedInstanceState);
        String fontPath = "fonts/FiraSans-Light.otf";

        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

        creditCard.setTypeface(tf);
        cashOnDelivery.setTypeface(tf);

       // Place order btn
        placeOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               checkoutOnline();
            }
        });
    }

    // Redirection
    public void redirectToHomePage() {
        // The toast uses the application context, so it still shows while the home screen takes
        // over.
        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(i);
        // Transition
        overridePendingTransition(0, 0);
        // Toast message
        Toast.makeText(getApplicationContext(), "Order Successfully Placed, Open Account to check orders history",
                Toast.LENGTH_LONG).show();
    }

    private void proceedWithCreditCard(String orderId, String tempOrderId, String orderNo, int amount,
                                       OPActivity activity){
        // The amount is handed on in hundredths as computed by proceedCheckout.
        PayFortManager.getInstance().makeNewTransaction(orderId, tempOrderId, orderNo, amount, activity);
    }

    /**
     * The payment method is identified by comparing names, not by enum identity. Casting amount
     * times 100 to int drops any fraction, for example 12.5 becomes 1250.
     */
    public void proceedCheckout(CheckoutResult checkoutResult){

         if(checkoutResult.isSuccess()){
            if(checkoutResult.getCheckoutDescriptor().getPaymentMethodName().equals(PaymentMethod.CREDIT_CARD.getName()))
                // user selected credit card
                this.proceedWithCreditCard(checkoutResult.getOrderId(), checkoutResult.getTempOrderId(),
                        checkoutResult.getOrderNo(), (int) (checkoutResult.getAmount() * 100), this);
            else // user selected COD
                finalizeOrder(true);
        }else {
            finalizeOrder(false);
        }

    }

    private void checkoutOnline(){
        String titleStr = titleSpinner;
        String fnameStr = firstname;
        String lnameStr = lastname;
        String telephoneStr = phone;
        String addressNameStr = addressName;
        String addressStr = address1;
        String address2Str = address2;
        String addressId = existingAddressId;
        String cityStr = city;

        // If neither radio button is checked, cash on delivery is used.
        PaymentMethod paymentMethod = PaymentMethod.CASH_ON_DELIVERY;
        if(cashOnDelivery.isChecked())
            paymentMethod = PaymentMethod.CASH_ON_DELIVERY;
        else if(creditCard.isChecked())
            paymentMethod = PaymentMethod.CREDIT_CARD;
        System.out.println(paymentMethod.getName());

        String timeStr = time;
        String dateStr = date;

        CheckoutDescriptor checkoutDescriptor = new CheckoutDescriptor(titleStr, fnameStr, lnameStr, addressNameStr, addressStr, address2Str,
                addressId, cityStr, telephoneStr,paymentMethod.getName(), immediate, dateStr, timeStr);
        // The manager is created on the first tap and reused for later taps.
        if(webServiceManager == null)
            webServiceManager = new WebServiceManager();
        // The result comes back later through proceedCheckout.
        webServiceManager.executeCheckout(this, checkoutDescriptor);
    }

    @Override
    protected void onPause() {
        if (checkoutWebService!=null && checkoutWebService.getAlert() != null) checkoutWebService.getAlert().dismiss();
        if (checkoutWebService!=null && checkoutWebService.getLoadingDialog() != null) checkoutWebService.getLoadingDialog().dismiss();
        super.onPause();
    }

    @Override
	protected OPVisualMaster getVisualMaster(){
		OPVisualMaster visual = new OPVisualMaster();
		// In Android's int color form, -1 is opaque white, so all five colors are set to white.
		visual.setBackgroundColor(-1);
		visual.setPaymentSelectionEvenColor(-1);
		visual.setPaymentSelectionOddColor(-1);
		visual.setOddColor(-1);
		visual.setEvenColor(-1);
		return visual;
	}
	
}
