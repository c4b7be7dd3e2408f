/* Stand-in for the Facebook SDK (stubs/facebook): only what FacebookLogin calls; it signs nobody in. */
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity {

	/** Called when the session changes; with nobody signed in it never is. */
	protected void onSessionStateChange(SessionState state, Exception exception) {
	}

	protected Session getSession() {
		return Session.getActiveSession();
	}
}
