/*
 * Robolectric test that, once set up, PhotoCropper puts exactly one child under the content frame,
 * and that after destroy the window's decor view has no children left.
 */
package com.cyriro.chatoncard.ui;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoCropperTest {

	@Test
	public void opensItsLayoutAndFreesItsViewsWhenClosed() {
		ActivityController<PhotoCropper> cropper = Robolectric.buildActivity(PhotoCropper.class).setup();
		ViewGroup content = cropper.get().findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		cropper.destroy();
		assertEquals(0, ((ViewGroup) cropper.get().getWindow().getDecorView()).getChildCount());
	}
}
