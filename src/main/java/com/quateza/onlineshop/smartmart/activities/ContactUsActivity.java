/*
 * Shows the company contact text in two custom fonts and opens an in-app chat window when the
 * live-chat text is tapped. It also sends a screen-view hit to the analytics tracker inherited
 * from BaseActivity.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.livechatinc.inappchat.ChatWindowActivity;
import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.utils.TitleUtils;
import com.quateza.onlineshop.smartmart.view.TitleView;

/**
 * Class representing the contact view which includes the company's contact info and a live chat entry.
 */

public class ContactUsActivity extends BaseActivity {

    private TextView companyInfo,companyInfo2, descInfo1, descInfo2, liveChat;
    private TitleView title;
    String titleStr = "Contact Us";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_us);
        companyInfo = (TextView) findViewById(R.id.companyInfo);
        companyInfo2 = (TextView) findViewById(R.id.companyInfo2);
        descInfo1 = (TextView) findViewById(R.id.descInfo);
        descInfo2 = (TextView) findViewById(R.id.descInfo2);
        title = (TitleView)findViewById(R.id.title_contactUs);
        liveChat =  (TextView) findViewById(R.id.liveChatButton);

        String fontPath = "fonts/FiraSans-Light.otf";
        String fontPath1 = "fonts/FiraSans-Medium.otf";

        // Text view font
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
        // Light and Medium weights are mixed: the title, companyInfo and descInfo2 use Light, and
        // the other three texts use Medium.
        Typeface tf1 = Typeface.createFromAsset(getAssets(), fontPath1);

        // Applying fonts
        title.setTitleTextViewText(Html.fromHtml(TitleUtils.getFormattedTitle(titleStr)), TextView.BufferType.SPANNABLE);
        title.setTypeface(tf);
        companyInfo.setTypeface(tf);
        companyInfo2.setTypeface(tf1);
        descInfo1.setTypeface(tf1);
        descInfo2.setTypeface(tf);
        liveChat.setTypeface(tf1);

        // Redirecting to live chat feature
        liveChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context is used to build the intent; the chat screen reads its
                // group id and licence number from these two extras.
                Intent intent = new Intent(getApplicationContext(), ChatWindowActivity.class);

                intent.putExtra("KEY_GROUP_ID", "0"); //Setting group id to 0
                intent.putExtra("KEY_LICENCE_NUMBER", "YOUR_LICENCE_NUMBER"); //Setting licence number
                startActivity(intent);
            }
        });

        // Each creation, including one after recreation, records another screen view under this
        // name.
        mTracker.setScreenName("Contact us Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


}
