/*
 * Robolectric tests for the Main start-up activity, run against a CardServer that Host.serve binds
 * to a data folder. With the sample folder, Main stores the categories, cards and device code in
 * the application and opens Showcase. A removed SD card, no network, a missing catalogue with or
 * without a notice, and a malformed catalogue each end the app, either through a dialog or through
 * the disconnected toast. Tests that need the server start it through start(), and stopServer
 * stops it whenever one was made.
 */
package com.cyriro.chatoncard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cyriro.chatoncard.Host;
import com.cyriro.chatoncard.R;
import com.cyriro.chatoncard.dto.Card;
import com.cyriro.chatoncard.dto.Category;
import com.cyriro.chatoncard.module.ApplicationArbiter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import server.CardServer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private final ApplicationArbiter app = Host.app();
	private CardServer server;

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	/**
	 * The server is up before the activity is set up, so whatever Main requests while starting
	 * finds it.
	 */
	private Main start(File folder) throws Exception {
		server = Host.serve(folder);
		Host.phone();
		return Robolectric.setupActivity(Main.class);
	}

	private void write(String name, String text) throws Exception {
		File file = new File(data.getRoot(), name);
		// Creates parent folders such as notice/ so nested names can be written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	private void assertClosedWithToast(Main main) throws Exception {
		// The failure shows only after the server has answered, so the test waits for finishing
		// before reading the latest toast.
		Host.await(main::isFinishing);
		assertEquals(app.getString(R.string.disconnected_internet_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startStoresTheCatalogueAndTheDeviceCodeThenOpensShowcase() throws Exception {
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		// Fixed telephony and ANDROID_ID values keep the stored device code the same on every run,
		// so the exact value below can be asserted.
		shadowOf(phone).setDeviceId("358240051111110");
		shadowOf(phone).setLine1Number("01055551234");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// Uses the sample data folder, not the empty temporary one.
		Main main = start(new File("stubs/server/data"));

		Intent next = Host.next(main);
		assertEquals(Showcase.class.getName(), next.getComponent().getClassName());
		// Waiting for finishing lets the stored values be read only after Main has handed over.
		Host.await(main::isFinishing);
		assertEquals("faa0e38d464d1b4da8c92b6ff8629dda", app.getDeviceCode());
		assertTrue(new File(Environment.getExternalStorageDirectory()
				+ app.getString(R.string.photo_save_dir)).isDirectory());

		ArrayList<String> names = new ArrayList<String>();
		for (Category category : app.getCategories())
			names.add(category.getName());
		// The categories are All, Popular, Birthday, Thanks and Seasons. The first one, All, has a
		// null id, and the fifth has the id season. The selected index stays at 0, so All is
		// chosen.
		assertEquals("[All, Popular, Birthday, Thanks, Seasons]", names.toString());
		assertNull(app.getCategories().get(0).getId());
		assertEquals("season", app.getCategories().get(4).getId());
		assertEquals(0, Category.selectedCategoryIndex);

		ArrayList<Card> cards = app.getWholeCards();
		assertEquals(5, cards.size());
		Card first = cards.get(0);
		// Seq, id, name, cid, release date, send count and hot flag are joined so one assertion
		// shows every parsed field of the first card.
		assertEquals("1 birthday01 Balloons birthday 20260101 42 true", first.getSeq() + " " + first.getId() + " "
				+ first.getName() + " " + first.getCid() + " " + first.getReleaseDate() + " "
				+ first.getSendCount() + " " + first.isHot());
		assertEquals(false, cards.get(1).isHot());
	}

	@Test
	public void withoutExternalStorageADialogClosesTheApp() throws Exception {
		// No server is started: the storage check stops Main before any request is made.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Main main = Robolectric.setupActivity(Main.class);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.notSupportForExternalMemoryNotExist), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(main::isFinishing);
	}

	@Test
	public void withoutANetworkAToastClosesTheApp() throws Exception {
		// A null active network is how Robolectric models having no connection.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertClosedWithToast(start(data.getRoot()));
	}

	@Test
	@Config(qualifiers = "ko")
	public void aMissingCatalogueShowsTheServersNoticeInThePhonesLanguage() throws Exception {
		write("notice/en.txt", "Closed for maintenance");
		write("notice/ko.txt", "점검 중입니다");
		Main main = start(data.getRoot());
		// The dialog appears only after the server answers, so the test waits for it.
		Host.await(() -> ShadowAlertDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("점검 중입니다", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Host.await(main::isFinishing);
	}

	@Test
	public void aMissingCatalogueWithoutANoticeGivesTheToast() throws Exception {
		// The folder is empty, so both the catalogue and the notice are answered 404.
		assertClosedWithToast(start(data.getRoot()));
	}

	@Test
	public void aBrokenCatalogueGivesTheToast() throws Exception {
		// The card element is never closed, so parsing fails and the same toast as for a missing
		// catalogue is expected.
		write("cards/en.xml", "<cardserver><cards><card seq=\"1\"></cards>");
		assertClosedWithToast(start(data.getRoot()));
	}
}
