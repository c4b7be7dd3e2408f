/*
 * Runs the app from its launcher against the local card server serving stubs/server/data: Main is
 * set up, the intent it starts builds Showcase, and the categories and card rows that result are
 * printed. It prints rather than asserts, so it fails only if a step throws.
 */
package com.cyriro.chatoncard;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyriro.chatoncard.dto.Card;
import com.cyriro.chatoncard.dto.Category;
import com.cyriro.chatoncard.ui.Main;
import com.cyriro.chatoncard.ui.Showcase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.CardServer;

/** The start: the stand-in server, then the launcher activity Main on the host, on to Showcase. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		CardServer server = Host.serve(new File("stubs/server/data"));
		// Set before Main is created, so its setup sees mounted storage and the phone-state
		// permission.
		Host.phone();
		Main main = Robolectric.setupActivity(Main.class);
		// Host.next runs the main looper while Main's threads work, until Main starts its next
		// activity.
		Showcase showcase = Robolectric.buildActivity(Showcase.class, Host.next(main)).setup().get();
		for (Category category : Host.app().getCategories())
			System.out.println("category: " + category.getName());
		ListView cardList = showcase.findViewById(R.id.cardList);
		ListAdapter rows = cardList.getAdapter();
		// Row 0 is a TextView header; card rows start at 1.
		System.out.println(((TextView) rows.getView(0, null, cardList)).getText());
		for (int row = 1; row < rows.getCount(); row++) {
			View item = rows.getView(row, null, cardList);
			StringBuilder line = new StringBuilder("row " + row + ":");
			// Each row has a left and a right slot; a slot that is not VISIBLE is skipped.
			for (int slot : new int[] {R.id.cardViewLeftItem, R.id.cardViewRightItem}) {
				View card = item.findViewById(slot);
				if (card.getVisibility() == View.VISIBLE) {
					// The slot's tag is the card's position in the categorized list.
					Card shown = Host.app().getCategorizedCards().get((Integer) card.getTag());
					line.append("  ").append(shown.getName()).append(" (").append(shown.getId()).append(')');
				}
			}
			System.out.println(line);
		}
		server.stop();
	}
}
