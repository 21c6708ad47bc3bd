package com.livechatinc.inappchat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for LiveChat's ChatWindowActivity (chat-window-android), which no registry serves
 * here. There is no chat service: the screen shows the group and licence number it was started
 * with and says that live chat is not available.
 */
public class ChatWindowActivity extends Activity
{
	public static final String KEY_GROUP_ID = "KEY_GROUP_ID";
	public static final String KEY_LICENCE_NUMBER = "KEY_LICENCE_NUMBER";

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);

		TextView notAvailable = new TextView(this);
		notAvailable.setText("Live chat is not available here.");
		layout.addView(notAvailable);

		TextView group = new TextView(this);
		group.setText("Group: " + getIntent().getStringExtra(KEY_GROUP_ID));
		layout.addView(group);

		TextView licence = new TextView(this);
		licence.setText("Licence number: " + getIntent().getStringExtra(KEY_LICENCE_NUMBER));
		layout.addView(licence);

		setContentView(layout);
	}
}
