package com.cyriro.chatoncard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.cyriro.chatoncard.dto.Card;
import com.cyriro.chatoncard.module.ApplicationArbiter;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.CardServer;

/** The host's part: the stand-in card server, the phone's state, and waiting for the app's threads. */
public class Host {

	public static ApplicationArbiter app() {
		return (ApplicationArbiter) RuntimeEnvironment.getApplication();
	}

	/** Two cards in the categorized list, as Showcase leaves it. */
	public static void twoCards() {
		app().setCategorizedCards(new ArrayList<Card>(Arrays.asList(
				new Card(1, "c1", "First", "birthday", "20200101", 1),
				new Card(2, "c2", "Second", "birthday", "20200101", 2))));
	}

	/** Starts the stand-in card server on data, at the port url_server names. */
	public static CardServer serve(File data) throws Exception {
		CardServer server = new CardServer(data, new URL(app().getString(R.string.url_server)).getPort());
		server.start();
		return server;
	}

	/** The device as a phone has it: external storage mounted, the phone's state readable. */
	public static void phone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** Runs the main looper, while the app's threads work, until done holds; at most 20 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("the app did not get there in 20 s");
	}

	/** Waits until the activity starts another one, which it returns, or finishes (null). */
	public static Intent next(Activity activity) throws InterruptedException {
		await(() -> activity.isFinishing() || shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Fails unless each of the activity's views is laid out larger than 1 x 1 px: it shows and can be tapped. */
	public static void assertTappable(Activity activity, int... ids) {
		for (int id : ids) {
			View view = activity.findViewById(id);
			assertTrue(activity.getResources().getResourceEntryName(id) + " is " + view.getWidth() + " x " + view.getHeight(),
					view.getWidth() > 1 && view.getHeight() > 1);
		}
	}
}
