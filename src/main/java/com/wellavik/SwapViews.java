/*
 * Swaps which of two relative layouts is shown and then plays a half-second decelerating
 * WellavikAnimation, built from direction, 0 and a pivot point, on the view that becomes visible.
 * The first branch stretches image2 to fill its parent and hides image1. The other branch shrinks
 * image2 to zero size and shows image1. When the animation ends, the shared static flag
 * DisplayNextView.mAnimating is cleared.
 */
package com.wellavik;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

public final class SwapViews implements Runnable {

	private boolean mIsFirstView;
	private RelativeLayout image1, image2;
	private float direction;

	public SwapViews(boolean isFirstView, RelativeLayout image1,
			RelativeLayout image2, float direction) {
		mIsFirstView = isFirstView;
		this.image1 = image1;
		this.image2 = image2;
		this.direction = direction;
	}

	@Override
	public void run() {
		// The pivot comes from image1's size in both branches, even when image2 is the view that
		// gets animated.
		final float centerX = image1.getWidth() / 2.0f;
		final float centerY = image1.getHeight() / 2.0f;
		WellavikAnimation rotation = null;

		if (mIsFirstView) {
			RelativeLayout.LayoutParams lparam = (RelativeLayout.LayoutParams) image2
					.getLayoutParams();
			lparam.width = RelativeLayout.LayoutParams.FILL_PARENT;
			lparam.height = RelativeLayout.LayoutParams.FILL_PARENT;
			image2.setLayoutParams(lparam);
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.VISIBLE);
			image2.requestFocus();

			rotation = new WellavikAnimation(direction, 0, centerX, centerY);
		} else {
			RelativeLayout.LayoutParams lparam = (RelativeLayout.LayoutParams) image2
					.getLayoutParams();
			// Zero width and height collapse image2 so that image1 shows again.
			lparam.width = 0;
			lparam.height = 0;
			image2.setLayoutParams(lparam);

			image1.setVisibility(View.VISIBLE);
			image1.requestFocus();

			rotation = new WellavikAnimation(direction, 0, centerX, centerY);
		}

		rotation.setDuration(500);
		// Fill-after keeps the animation's final transform in place once the 500 ms run is over.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());

		rotation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing this shared flag happens only on end, so it stays set for the whole
				// animation.
				DisplayNextView.mAnimating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		if (mIsFirstView)
			image2.startAnimation(rotation);
		else
			image1.startAnimation(rotation);

	}
}
