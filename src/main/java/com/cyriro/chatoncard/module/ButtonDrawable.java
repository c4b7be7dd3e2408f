/*
 * Gives a view's bitmap a pressed look. The two static setup methods take the bitmap from a view's
 * background or an ImageView's image and put in its place a state list with a normal and a
 * darkened pressed entry, each wrapped in this class. The wrapper passes drawing, opacity, alpha
 * and Rect bounds to the drawable it holds, and drops color filters set on itself.
 */
package com.cyriro.chatoncard.module;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

public class ButtonDrawable extends Drawable {
	private Drawable mDrawable;

	public ButtonDrawable(Drawable drawable) {
		mDrawable = drawable;
	}

	public void draw(Canvas canvas) {
		mDrawable.draw(canvas);
	}

	public int getOpacity() {
		return mDrawable.getOpacity();
	}

	public void setAlpha(int alpha) {
		mDrawable.setAlpha(alpha);
	}

	public void setBounds(Rect bounds) {
		mDrawable.setBounds(bounds);
	}

	/**
	 * A filter set on the wrapper is dropped; the pressed tint still shows because
	 * makeClickDrawable sets it on the inner drawable before wrapping.
	 */
	public void setColorFilter(ColorFilter cf) {
	}

	public static void setupClickBackgroundDrawable(View v) {
		// The background must be a BitmapDrawable, or this cast throws ClassCastException;
		// setupClickImageDrawable has the same rule for the ImageView's image.
		BitmapDrawable bd = (BitmapDrawable) v.getBackground();
		Bitmap b = bd.getBitmap();
		Drawable d = makeClickDrawable(v.getResources(), b);
		v.setBackgroundDrawable(d);
	}

	public static void setupClickImageDrawable(ImageView iv) {
		BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
		Bitmap b = bd.getBitmap();
		Drawable d = makeClickDrawable(iv.getResources(), b);
		iv.setImageDrawable(d);
	}

	// 일반 Drawable과 클릭시 Drawable을 만들어낸다.
	private static Drawable makeClickDrawable(Resources res, Bitmap bm) {
		final Drawable normalDrawable = new BitmapDrawable(res, bm);
		final Drawable normalButtonDrawable = new ButtonDrawable(normalDrawable);
		final Drawable pressedDrawable = new BitmapDrawable(res, bm);
		// LightingColorFilter multiplies each colour channel by 0xCC/0xFF, about 80%, and adds 1,
		// so the pressed copy draws darker. It gets its own BitmapDrawable so this filter stays
		// off the normal copy.
		pressedDrawable.setColorFilter(new LightingColorFilter(0xFFCCCCCC, 1));
		final Drawable pressedButtonDrawable = new ButtonDrawable(pressedDrawable);
		final StateListDrawable d = new StateListDrawable();
		// StateListDrawable uses the first entry that matches; the negated state_pressed entry
		// matches whenever the view is not pressed.
		d.addState(new int[]{-android.R.attr.state_pressed}, normalButtonDrawable);
		d.addState(new int[]{android.R.attr.state_pressed}, pressedButtonDrawable);
		return d;
	}
}
