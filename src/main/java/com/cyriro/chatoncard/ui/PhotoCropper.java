/*
 * Shows the photo cropper layout, and on destroy recycles the view tree's resources through
 * AppUtils and requests garbage collection before the normal teardown.
 */
package com.cyriro.chatoncard.ui;

import android.app.Activity;
import android.os.Bundle;

import com.cyriro.chatoncard.R;
import com.cyriro.chatoncard.module.AppUtils;

public class PhotoCropper extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_cropper);
	}
	
	@Override
	protected void onDestroy() {
		AppUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}
}
