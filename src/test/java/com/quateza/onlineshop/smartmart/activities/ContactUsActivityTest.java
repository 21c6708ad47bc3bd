/*
 * Checks that the contact screen's live chat button starts the chat library's window activity and
 * passes it group id "0" and the licence string as extras.
 */
package com.quateza.onlineshop.smartmart.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.livechatinc.inappchat.ChatWindowActivity;
import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.ShopTestCase;

import org.junit.Test;

public class ContactUsActivityTest extends ShopTestCase {

	/** The live chat button opens the chat window with the shop's group and licence. */
	@Test
	public void opensLiveChat() {
		ContactUsActivity contactUs = start(ContactUsActivity.class);
		contactUs.findViewById(R.id.liveChatButton).performClick();
		// getNextStartedActivity pops the intent the click recorded instead of launching it, so
		// the chat window itself never runs here.
		Intent intent = shadowOf(contactUs).getNextStartedActivity();
		assertEquals(ChatWindowActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("0", intent.getStringExtra(ChatWindowActivity.KEY_GROUP_ID));
		assertEquals("YOUR_LICENCE_NUMBER", intent.getStringExtra(ChatWindowActivity.KEY_LICENCE_NUMBER));
	}
}
