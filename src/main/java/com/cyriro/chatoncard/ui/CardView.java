package com.cyriro.chatoncard.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The card slot of the showcase list: an ImageView sized in code for the display.
 */
public class CardView extends ImageView {

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCardViewAppearance(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;
		setLayoutParams(params);
	}
}
