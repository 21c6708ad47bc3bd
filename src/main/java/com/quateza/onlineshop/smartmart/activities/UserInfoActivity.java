/*
 * Shows the current user's account details, with links to edit the account and change the
 * password. onCreate binds the views, applies two asset fonts and wires the links. onPostCreate
 * shows a loading view and, for a logged-in user with a positive id, requests the user info from
 * WebServiceManager. loadUserInfo hides the loading view and fills each field, using "-" for
 * missing values. onResume also fills the fields from the user cached on OnlineShop once that user
 * has a first name.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.model.User;
import com.quateza.onlineshop.smartmart.utils.TitleUtils;
import com.quateza.onlineshop.smartmart.view.TitleView;
import com.quateza.onlineshop.smartmart.webservices.EditUserPassword;
import com.quateza.onlineshop.smartmart.webservices.UserInfo;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

public class UserInfoActivity extends BaseActivity {
    private User user;
    private WebServiceManager webServiceManager;
    /**
     * Passed through TitleUtils and rendered as HTML in the title view.
     */
    private String titleStr = "My Account";
    private TextView name;
    private TextView birthdate;
    private TextView telephone1;
    private TextView telephone2;
    private TextView company;
    private TextView city;
    private TextView address1;
    private TextView address2;
    private TitleView accountTitle;
    private TextView editAccount;
    private TextView resetPassword;
    private UserInfo infoService;
    private LinearLayout infoLayer;
    private LinearLayout progressLevel;
    private int editTextSize;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        accountTitle = (TitleView) findViewById(R.id.title_contactUs);
        String fontPath = "fonts/FiraSans-Light.otf";
        // Light font is used for the title; Regular below is used for the fields and links.
        // createFromAsset throws if the asset file is missing.
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);


        String fontPath2 = "fonts/FiraSans-Regular.otf";
        Typeface tf2 = Typeface.createFromAsset(getAssets(), fontPath2);

        // SPANNABLE keeps the styling spans produced by Html.fromHtml.
        accountTitle.setTitleTextViewText(Html.fromHtml(TitleUtils.getFormattedTitle(titleStr)), TextView.BufferType.SPANNABLE);
        accountTitle.setTypeface(tf);
        name = (TextView) findViewById(R.id.user_name);
        birthdate = (TextView) findViewById(R.id.user_birthdate);
        telephone1 = (TextView) findViewById(R.id.user_telephone1);
        telephone2 = (TextView) findViewById(R.id.user_telephone2);
        city = (TextView) findViewById(R.id.user_city);
        company = (TextView) findViewById(R.id.user_company);
        address1 = (TextView) findViewById(R.id.user_address1);
        address2 = (TextView) findViewById(R.id.user_address2);
        name.setTypeface(tf2);
        birthdate.setTypeface(tf2);
        telephone1.setTypeface(tf2);
        telephone2.setTypeface(tf2);
        city.setTypeface(tf2);
        company.setTypeface(tf2);
        address1.setTypeface(tf2);
        address2.setTypeface(tf2);
        editAccount = (TextView) findViewById(R.id.edit_account);
        resetPassword = (TextView) findViewById(R.id.reset_password);
        editAccount.setTypeface(tf2);
        resetPassword.setTypeface(tf2);

        editAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(UserInfoActivity.this, EditAccountActivity.class);
                startActivity(intent);

            }
        });

        resetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(UserInfoActivity.this, ChangePasswordActivity.class);
                startActivity(intent);

            }
        });

        mTracker.setScreenName("Account Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Lifecycle order is onPostCreate then onResume, so a cached user with a first name hides
        // this loading view before any network reply arrives.
        lazyLoadingPage(true);

        // Both conditions must hold; otherwise no request is sent, and the loading view stays
        // visible unless onResume fills the fields.
        if (OnlineShop.getInstance().getUser().isLoggedIn() && OnlineShop.getInstance().getUser().getId() > 0) {
            if (webServiceManager == null) {
                webServiceManager = new WebServiceManager();
            }
            webServiceManager.executeUserInfo(this);
        }
    }

    /**
     * Hides the loading view and shows the info block first. An id of 0 or less starts
     * HomeActivity, but the fields below are still filled.
     */
    public void loadUserInfo(User user) {
        lazyLoadingPage(false);
        if (user.getId() <= 0) {
            Intent intent = new Intent(UserInfoActivity.this, HomeActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }

        // Each field shows "-" when its value is null or empty; for example, a company of ""
        // displays "-".
        name.setText(user.getDisplayName() != null && !user.getDisplayName().isEmpty() ? user.getDisplayName() : "-");
        // The birth date is formatted with the user's own date format.
        birthdate.setText(user.getDateOfBirth() == null ? "-" : user.getDateFormat().format(user.getDateOfBirth()));
        company.setText(user.getCompany() != null && !user.getCompany().isEmpty() ? user.getCompany() : "-");
        telephone1.setText(user.getTelephone1() != null && !user.getTelephone1().isEmpty() ? user.getTelephone1 () : "-");
        telephone2.setText(user.getTelephone2() != null && !user.getTelephone2().isEmpty() ? user.getTelephone2() : "-");
        city.setText(user.getCity() != null && !user.getCity().isEmpty() ? user.getCity() : "-");
        address1.setText(user.getAddress1() != null && !user.getAddress1().isEmpty() ? user.getAddress1() : "-");
        address2.setText(user.getAddress2() != null && !user.getAddress2().isEmpty() ? user.getAddress2() : "-");


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the cached OnlineShop user without waiting for a network reply.
        if (OnlineShop.getInstance().getUser().getFirstname() != null) {
            loadUserInfo(OnlineShop.getInstance().getUser());
        }
    }

    /**
     * Opens the same screen as the edit link listener set in onCreate.
     */
    public void editAccount(View view) {
        Intent intent = new Intent(this, EditAccountActivity.class);
        startActivity(intent);
    }

    public void resetPassword(View view) {
        Intent intent = new Intent(this, EditUserPassword.class);
        startActivity(intent);
    }

    /**
     * Looks up both views on each call; true shows progress and hides the info block, and false
     * does the reverse.
     */
    private void lazyLoadingPage(boolean bool) {
        progressLevel = (LinearLayout) findViewById(R.id.progressLevel);
        infoLayer = (LinearLayout) findViewById(R.id.account_info);
        if (bool) {
            progressLevel.setVisibility(View.VISIBLE);
            infoLayer.setVisibility(View.GONE);
        } else {
            progressLevel.setVisibility(View.GONE);
            infoLayer.setVisibility(View.VISIBLE);
        }
    }

}
