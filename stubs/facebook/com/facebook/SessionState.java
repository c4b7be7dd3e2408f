/* Stand-in for the Facebook SDK (stubs/facebook): only what FacebookLogin calls; it signs nobody in. */
package com.facebook;

public enum SessionState {
	OPENED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
