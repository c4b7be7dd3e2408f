package com.wellavik;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Listens to the first half of a flip. While it turns, mAnimating is set; when it ends, the second
 * half (SwapViews) is posted.
 */
public final class DisplayNextView implements Animation.AnimationListener {
	public static boolean mAnimating = false;

	private boolean mCurrentView;
	private RelativeLayout image1, image2;
	private float direction;

	public DisplayNextView(boolean currentView, RelativeLayout image1,
			RelativeLayout image2, float direction) {
		mCurrentView = currentView;
		this.image1 = image1;
		this.image2 = image2;
		this.direction = direction;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		mAnimating = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		image1.post(new SwapViews(mCurrentView, image1, image2, direction));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
