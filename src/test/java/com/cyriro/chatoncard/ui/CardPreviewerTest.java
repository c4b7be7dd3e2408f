/*
 * Robolectric tests for the CardPreviewer activity, built from an intent that carries a list
 * position and a card name. They check the layout, the loaded page, the delayed closing and the
 * hand-off to CardEditor. open() gives every test a fresh preview, and one test opens a second
 * preview so the close button and the back key run side by side on the same main looper.
 */
package com.cyriro.chatoncard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyriro.chatoncard.Host;
import com.cyriro.chatoncard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CardPreviewerTest {
	/**
	 * Set anew before each test by open(), and used by every test below.
	 */
	private CardPreviewer preview;

	/** Opens the preview of the second card, with the extras Showcase gives it. */
	static CardPreviewer openSecondCard() {
		// Comes before the activity is built so card data exist for the position extra; for
		// position 1 the page below is expected to use card id c2.
		Host.twoCards();
		Intent intent = new Intent(Host.app(), CardPreviewer.class)
				.putExtra("cardViewPosition", 1).putExtra("cardName", "Second");
		// setup() runs create, start and resume, so views are inflated and the page load has been
		// requested when this returns.
		return Robolectric.buildActivity(CardPreviewer.class, intent).setup().get();
	}

	@Before
	public void open() {
		preview = openSecondCard();
	}

	@Test
	public void showsTheCardsNameAndLoadsItsPreviewPageInADimmedWindow() {
		Host.assertTappable(preview, R.id.cardPreviewerCloseBtn, R.id.cardPreviewerNextBtn);
		assertEquals("Second", ((TextView) preview.findViewById(R.id.cardPreviewerTitleText)).getText().toString());
		WebView page = preview.findViewById(R.id.cardPreviewerWebView);
		// The URL carries the card's id, not the name extra: position 1 gives c2 while the title
		// shows Second.
		assertEquals("http://localhost:18080/preview?cardname=c2", shadowOf(page).getLastLoadedUrl());
		// A tolerance of 0.001 is used because the window's dim amount is a float.
		assertEquals(0.7f, preview.getWindow().getAttributes().dimAmount, 0.001f);
	}

	@Test
	public void closeAndBackFinishOnceTheClosingAnimationEnds() {
		CardPreviewer backed = openSecondCard();
		preview.findViewById(R.id.cardPreviewerCloseBtn).performClick();
		backed.onBackPressed();
		// Neither activity finishes at once; finishing waits for the closing animation posted to
		// the main looper.
		assertFalse(preview.isFinishing() || backed.isFinishing());
		// Advancing the paused main looper by one second lets both animations end and run their
		// finishing callbacks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(preview.isFinishing() && backed.isFinishing());
	}

	@Test
	public void nextOpensTheEditorForTheCard() {
		preview.findViewById(R.id.cardPreviewerNextBtn).performClick();
		Intent editor = shadowOf(preview).getNextStartedActivity();
		assertEquals(CardEditor.class.getName(), editor.getComponent().getClassName());
		// The position comes in as cardViewPosition but goes out as cardPosition; -1 would mean
		// the extra was absent.
		assertEquals(1, editor.getIntExtra("cardPosition", -1));
	}
}
