/*
 * Robolectric tests for the FacebookLogin activity. With a card position and a sent code, it hands
 * a feed post to Facebook.dialog and finishes cancelled. With an empty intent, it starts Main
 * instead. The post is read back from the Facebook log tag, where dialog writes the action and app
 * id, then each parameter as a key=value line, before calling onCancel.
 */
package com.cyriro.chatoncard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyriro.chatoncard.Host;
import com.cyriro.chatoncard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

	@Test
	public void handsThePostToTheFeedDialogAndFinishesWithoutOkWhenCancelled() {
		Host.twoCards();
		Intent intent = new Intent(Host.app(), FacebookLogin.class)
				.putExtra("cardPosition", 1).putExtra("sendedCardCode", "ab12cd34");
		FacebookLogin login = Robolectric.buildActivity(FacebookLogin.class, intent).setup().get();
		// Entry 0 is the one line dialog logged; since each parameter follows a newline, the
		// checks below include the leading newline.
		String post = ShadowLog.getLogsForTag("Facebook").get(0).msg;
		assertTrue(post, post.startsWith("feed for app " + login.getString(R.string.app_id)));
		// The link is built from the sendedCardCode extra, and the picture from the id of the card
		// at position 1.
		assertTrue(post, post.contains("\nlink=http://localhost:18080/c/ab12cd34"));
		assertTrue(post, post.contains("\npicture=http://localhost:18080/images/c2/front.png"));
		assertTrue(post, post.contains("\ndescription=" + login.getString(R.string.cardSendMessage)));
		assertTrue(login.isFinishing());
		// The dialog only reports a cancel, so the result stays RESULT_CANCELED and the caller
		// sees no OK.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
	}

	@Test
	public void withoutCardsItStartsOverAtMain() {
		// No card data are set up and no extras are given, so the activity starts Main and
		// finishes rather than posting.
		FacebookLogin login = Robolectric.buildActivity(FacebookLogin.class, new Intent()).setup().get();
		assertEquals(Main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}
}
