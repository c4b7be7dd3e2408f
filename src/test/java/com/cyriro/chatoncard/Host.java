package com.cyriro.chatoncard;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.cyriro.chatoncard.module.ApplicationArbiter;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URL;

import server.CardServer;

/** The host's part: the stand-in card server, the phone's state, and waiting for the app's threads. */
public class Host {

	public static ApplicationArbiter app() {
		return (ApplicationArbiter) RuntimeEnvironment.getApplication();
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

	/** Runs the main looper until the activity starts another one or finishes, for at most 20 s. */
	public static Intent next(Activity activity) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null || activity.isFinishing())
				return started;
			Thread.sleep(50);
		}
		throw new AssertionError("the activity went on neither to another one nor to its end");
	}
}
