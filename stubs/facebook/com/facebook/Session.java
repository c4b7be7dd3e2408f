/* Stand-in for the Facebook SDK (stubs/facebook): only what FacebookLogin calls; it signs nobody in. */
package com.facebook;

public class Session {

	/** Nobody signs in here, so there is never an active session. */
	public static Session getActiveSession() {
		return null;
	}
}
