/*
 * Tests CardEditor end to end against the local card server on an empty temporary data folder:
 * each test reaches the editor from the preview of the second card, so cardPosition is 1, and send
 * fills the text, taps send and waits for the next activity. stored reads what the server saved
 * for one send, a file per form field under sent/ and the code, so each request is checked by its
 * effects. The server is stopped after every test.
 */
package com.cyriro.chatoncard.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyriro.chatoncard.Host;
import com.cyriro.chatoncard.R;
import com.wellavik.WellavikAnimation;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import server.CardServer;

@RunWith(RobolectricTestRunner.class)
public class CardEditorTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private CardServer server;
	private CardEditor editor;

	@Before
	public void openFromThePreview() throws Exception {
		server = Host.serve(data.getRoot());
		Host.phone();
		// The editor sends whatever device code the application holds, so it is set by hand.
		Host.app().setDeviceCode("device-code");
		// openSecondCard leaves the preview on the card at position 1; its next button starts the
		// editor.
		CardPreviewer preview = CardPreviewerTest.openSecondCard();
		preview.findViewById(R.id.cardPreviewerNextBtn).performClick();
		// The intent the preview started builds the editor, so its extras are the ones the app
		// passes.
		editor = Robolectric.buildActivity(CardEditor.class, shadowOf(preview).getNextStartedActivity()).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private Intent send(String text) throws Exception {
		((EditText) editor.findViewById(R.id.Content)).setText(text);
		editor.findViewById(R.id.sendBtn).performClick();
		// Waits while the upload thread runs, until the editor starts FacebookLogin or finishes,
		// which gives null.
		return Host.next(editor);
	}

	private String stored(String code, String field) throws Exception {
		// Example: code X and field content read sent/X/content under the data folder, as UTF-8.
		return new String(Files.readAllBytes(new File(data.getRoot(), "sent/" + code + "/" + field).toPath()), "UTF-8");
	}

	@Test
	public void sendsTheCardThenPostsItWithTheCodeTheServerMade() throws Exception {
		Host.assertTappable(editor, R.id.backBtn, R.id.sendBtn, R.id.flipinfoImg);
		assertEquals("Second", ((TextView) editor.findViewById(R.id.titleText)).getText().toString());
		// The & and spaces check the form encoding: the server must get the text back unchanged.
		Intent facebook = send("Happy birthday & many more");
		assertEquals(FacebookLogin.class.getName(), facebook.getComponent().getClassName());
		// Position 1 is the second card, passed through to FacebookLogin.
		assertEquals(1, facebook.getIntExtra("cardPosition", -1));
		String code = facebook.getStringExtra("sendedCardCode");
		assertEquals("c2", stored(code, "id"));
		assertEquals("Happy birthday & many more", stored(code, "content"));
		assertEquals("device-code", stored(code, "deviceCode"));
		// No photo was taken, so no photo.jpg is stored.
		assertFalse(new File(data.getRoot(), "sent/" + code + "/photo.jpg").exists());

		// An OK result from FacebookLogin shows the SNS success toast.
		shadowOf(editor).receiveResult(facebook, Activity.RESULT_OK, null);
		assertEquals(editor.getString(R.string.cardSendSuccessAtSNS), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyCardIsNotSent() throws Exception {
		((EditText) editor.findViewById(R.id.Content)).setText("");
		editor.findViewById(R.id.sendBtn).performClick();
		assertEquals(editor.getString(R.string.emptyCardText), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(editor).getNextStartedActivity());
		// No sent folder means no request reached the server.
		assertFalse(new File(data.getRoot(), "sent").exists());
	}

	@Test
	public void aFailedSendGivesTheToast() throws Exception {
		// With the server stopped the upload fails, the code stays null and the failure toast
		// shows.
		server.stop();
		((EditText) editor.findViewById(R.id.Content)).setText("Hello");
		editor.findViewById(R.id.sendBtn).performClick();
		Host.await(() -> editor.getString(R.string.cardSendFail).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(editor).getNextStartedActivity());
		// Restarted so that stopServer after the test has a running server to stop.
		server = Host.serve(data.getRoot());
	}

	@Test
	public void thePhotoFromCameraGoesWithTheCard() throws Exception {
		editor.findViewById(R.id.PhotoAddBack).performClick();
		Intent camera = shadowOf(editor).getNextStartedActivity();
		assertEquals(Camera.class.getName(), camera.getComponent().getClassName());
		File photo = new File(((Uri) camera.getParcelableExtra("output")).getPath());
		// The bytes of a stored image are written where Camera was told to save, and must come
		// back unchanged as photo.jpg.
		byte[] taken = Files.readAllBytes(new File("stubs/server/data/images/birthday01/front.png").toPath());
		Files.write(photo.toPath(), taken);
		// An OK result sets photoAttached, so the next send adds the file.
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);

		String code = send("With a photo").getStringExtra("sendedCardCode");
		assertArrayEquals(taken, Files.readAllBytes(new File(data.getRoot(), "sent/" + code + "/photo.jpg").toPath()));
	}

	@Test
	public void flipTurnsTheCardToItsBackAndFront() throws Exception {
		View front = editor.findViewById(R.id.FrontView);
		View back = editor.findViewById(R.id.BackView);
		editor.findViewById(R.id.flipinfoImg).performClick();
		// 1500 ms covers both 500 ms halves of the flip.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(View.GONE, front.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());
		editor.findViewById(R.id.flipinfoImg).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(View.VISIBLE, front.getVisibility());
		// Hidden again, the back is laid out 0 px wide.
		assertEquals(0, back.getWidth());

		// Turned again, the back turns about its own middle, as the front did.
		editor.findViewById(R.id.flipinfoImg).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// mCenterY is private, so reflection reads the pivot of the animation now on the back; it
		// must be half the back's height, within half a pixel.
		Field centerY = WellavikAnimation.class.getDeclaredField("mCenterY");
		centerY.setAccessible(true);
		assertEquals(back.getHeight() / 2f, centerY.getFloat(back.getAnimation()), 0.5f);
	}
}
