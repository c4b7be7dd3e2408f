/*
 * Robolectric tests for the Showcase activity, a card list with a sliding category tab. Before
 * each test, five cards and five categories are placed in the application: All, Popular, two card
 * categories and an Empty one. The static category index is reset before the activity is built.
 * Rows are taken straight from the list adapter, and clicks let the main looper run for half a
 * second so slides finish. The tests cover the header and two-card rows with their icons,
 * filtering by category, the tab and the back key, rotation, hand-over to Main and opening a
 * preview.
 */
package com.cyriro.chatoncard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyriro.chatoncard.Host;
import com.cyriro.chatoncard.R;
import com.cyriro.chatoncard.dto.Card;
import com.cyriro.chatoncard.dto.Category;
import com.cyriro.chatoncard.module.ApplicationArbiter;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import server.CardServer;

@RunWith(RobolectricTestRunner.class)
public class ShowcaseTest {
	private final ApplicationArbiter app = Host.app();
	private Showcase showcase;
	private ListView cardList;

	@Before
	public void openWithCards() {
		// Card 1 is released today and is expected to get the new icon; every other card dates
		// from 2020.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		ArrayList<Card> cards = new ArrayList<Card>();
		cards.add(new Card(1, "birthday01", "New", "birthday", today, 5));
		cards.add(new Card(2, "birthday02", "Hot", "birthday", "20200101", 50));
		// Only card 2 is marked hot, and its slot is expected to show the star icon.
		cards.get(1).SetHot(true);
		cards.add(new Card(3, "thanks01", "Plain", "thanks", "20200101", 20));
		cards.add(new Card(4, "thanks02", "Rare", "thanks", "20200101", 1));
		// season01 has cid birthday, so it is absent from Thanks.
		cards.add(new Card(5, "season01", "Liked", "birthday", "20200101", 30));
		ArrayList<Category> categories = new ArrayList<Category>();
		categories.add(new Category(null, "All"));
		categories.add(new Category("Popular", "Popular"));
		categories.add(new Category("birthday", "Birthday"));
		categories.add(new Category("thanks", "Thanks"));
		// No card has cid none, which gives the empty-list case.
		categories.add(new Category("none", "Empty"));
		app.setWholeCards(cards);
		// Categorized cards start empty; pick() reads what choosing a category puts there.
		app.setCategorizedCards(new ArrayList<Card>());
		app.setCategories(categories);
		// The index is static and would survive from another test, so it is reset before the
		// activity reads it on create.
		Category.selectedCategoryIndex = 0;
		showcase = Robolectric.setupActivity(Showcase.class);
		cardList = showcase.findViewById(R.id.cardList);
	}

	private View row(int position) {
		// A null convert view makes the adapter build a new row on each call, so no recycled row
		// is checked.
		return cardList.getAdapter().getView(position, null, cardList);
	}

	private static int icon(View row, int id) {
		ImageView icon = row.findViewById(id);
		// Gives the resource id the icon's drawable came from, or 0 when the icon isn't visible,
		// so one int covers both cases.
		return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
	}

	/** Clicks the view and lets the tab's slide run to its end. */
	private void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private String pick(int position) {
		click(showcase.findViewById(R.id.categoryTabOpenBtn));
		ListView categoryList = showcase.findViewById(R.id.CategoryListView);
		// Position and id are both the index, matching the category order set in openWithCards.
		categoryList.performItemClick(categoryList.getAdapter().getView(position, null, categoryList), position, position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Row 0 of the card list is the header naming the category; the ids of the filtered cards
		// follow it.
		StringBuilder ids = new StringBuilder(((TextView) row(0)).getText());
		for (Card card : app.getCategorizedCards())
			ids.append(' ').append(card.getId());
		return ids.toString();
	}

	@Test
	public void listsAHeaderThenTwoCardsARowWithTheirIcons() throws Exception {
		// One header plus five cards two to a row: 1 + ceil(5 / 2) = 4.
		assertEquals(4, cardList.getAdapter().getCount());
		assertEquals("All", ((TextView) row(0)).getText().toString());
		View first = row(1);
		ImageView left = first.findViewById(R.id.cardViewLeftItem);
		// The left image's tag is the card's index in the list, 0 for the first card.
		assertEquals(0, left.getTag());
		assertEquals(R.drawable.loading_card, shadowOf(left.getDrawable()).getCreatedFromResId());
		String loading = ImageLoader.getInstance().getLoadingUriForView((ImageView) first.findViewById(R.id.cardViewRightItem));
		// Text from the last underscore on is cut off, leaving the front image URL of birthday02,
		// the second card.
		assertEquals("http://localhost:18080/images/birthday02/front.png", loading.substring(0, loading.lastIndexOf('_')));
		assertEquals(R.drawable.new_icon, icon(first, R.id.cardTypeLeftIcon));
		// A server is started only here; until then the left image shows loading_card.
		CardServer server = Host.serve(new File("stubs/server/data"));
		try {
			View loaded = row(1).findViewById(R.id.cardViewLeftItem);
			// The wait ends once the left image's drawable has turned into a StateListDrawable.
			Host.await(() -> ((ImageView) loaded).getDrawable() instanceof StateListDrawable);
		} finally {
			server.stop();
		}
		assertEquals(R.drawable.star_icon, icon(first, R.id.cardTypeRightIcon));
		// Row 2 holds cards 3 and 4, which are neither new nor hot, so there is no left icon.
		assertEquals(0, icon(row(2), R.id.cardTypeLeftIcon));
		View last = row(3);
		// The last row holds only card 5, so its right image and shadow are hidden; INVISIBLE
		// keeps their space.
		assertEquals(View.INVISIBLE, last.findViewById(R.id.cardViewRightItem).getVisibility());
		assertEquals(View.INVISIBLE, last.findViewById(R.id.cardShadowRightItem).getVisibility());
		assertEquals(0, icon(last, R.id.cardTypeRightIcon));
	}

	@Test
	public void categoriesFilterTheCards() {
		// Popular lists cards by send count: 50, 30, 20, then 5. thanks02, sent once, is left out.
		assertEquals("Popular birthday02 season01 thanks01 birthday01", pick(1));
		assertEquals("Thanks thanks01 thanks02", pick(3));
		assertEquals(View.GONE, showcase.findViewById(R.id.noItemAlertView).getVisibility());
		// Empty adds no ids; the list keeps only its header and the no-item view appears.
		assertEquals("Empty", pick(4));
		assertEquals(1, cardList.getAdapter().getCount());
		assertEquals(View.VISIBLE, showcase.findViewById(R.id.noItemAlertView).getVisibility());
		// All lists every card in its stored order, and the no-item view goes away again.
		assertEquals("All birthday01 birthday02 thanks01 thanks02 season01", pick(0));
		assertEquals(View.GONE, showcase.findViewById(R.id.noItemAlertView).getVisibility());
	}

	@Test
	public void theTabSlidesOpenAndShutThenBackAsksToQuit() {
		Host.assertTappable(showcase, R.id.categoryTabOpenBtn);
		View mainLayout = showcase.findViewById(R.id.MainLayout);
		click(showcase.findViewById(R.id.categoryTabOpenBtn));
		// The open tab pushes the main layout right with a right margin of 256.
		assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) mainLayout.getLayoutParams()).gravity);
		assertEquals(256, ((FrameLayout.LayoutParams) mainLayout.getLayoutParams()).rightMargin);
		// With the tab open, back shuts it instead of asking to quit.
		showcase.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, ((FrameLayout.LayoutParams) mainLayout.getLayoutParams()).rightMargin);
		// No dialog after the first back press; only the second one, with the tab shut, asks to
		// quit.
		assertEquals(null, ShadowAlertDialog.getLatestDialog());
		showcase.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(showcase.getString(R.string.terminateConfirmMessage), shadowOf(dialog).getMessage());
	}

	@Test
	public void neitherTurningThePhoneNorHandingOverToMainEndsTheProcess() {
		ActivityController<Showcase> turned = Robolectric.buildActivity(Showcase.class).setup();
		Configuration landscape = new Configuration(app.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// After rotation the rebuilt list must still show the same four rows.
		turned.configurationChange(landscape);
		assertEquals(4, ((ListView) turned.get().findViewById(R.id.cardList)).getAdapter().getCount());

		// With the cards cleared, create hands over to Main and finishes the activity.
		app.setWholeCards(null);
		ActivityController<Showcase> handOver = Robolectric.buildActivity(Showcase.class).create();
		assertEquals(Main.class.getName(), shadowOf(handOver.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(handOver.get().isFinishing());
		// Its destruction must not end the process, where Main now runs.
		handOver.destroy();
	}

	@Test
	public void tappingACardOpensItsPreview() {
		row(1).findViewById(R.id.cardViewRightItem).performClick();
		Intent preview = shadowOf(showcase).getNextStartedActivity();
		assertEquals(CardPreviewer.class.getName(), preview.getComponent().getClassName());
		// Row 1's right image is card 2, at position 1, and its name Hot travels with it.
		assertEquals(1, preview.getIntExtra("cardViewPosition", -1));
		assertEquals("Hot", preview.getStringExtra("cardName"));
	}
}
