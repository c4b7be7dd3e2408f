/* Stand-in for the Facebook SDK (stubs/facebook): only what FacebookLogin calls; it signs nobody in. */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Facebook {
	private String appId;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	/** Logs what the dialog was asked to post, then reports it cancelled: nobody signs in. */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		StringBuilder post = new StringBuilder(action).append(" for app ").append(appId);
		for (String key : parameters.keySet()) {
			post.append('\n').append(key).append('=').append(parameters.getString(key));
		}
		Log.i("Facebook", post.toString());
		listener.onCancel();
	}
}
