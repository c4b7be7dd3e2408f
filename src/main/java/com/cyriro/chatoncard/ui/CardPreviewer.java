/*
 * Shows a card preview as a dimmed overlay: the card at the intent's position in the application's
 * categorized list is loaded from the server into a WebView, and a loading layer fades out once
 * the page finishes. The panel slides up, then its controls fade in; closing fades the controls,
 * then slides the panel down, then finishes. Next opens CardEditor with the same position and
 * leaves this screen beneath it.
 */
package com.cyriro.chatoncard.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyriro.chatoncard.R;
import com.cyriro.chatoncard.dto.Card;
import com.cyriro.chatoncard.module.AppUtils;
import com.cyriro.chatoncard.module.ApplicationArbiter;
import com.cyriro.chatoncard.module.ButtonDrawable;

import java.util.ArrayList;

public class CardPreviewer extends Activity {
	private RelativeLayout cardPreviewLayout;
	private ImageView cardPreviewerNextBtn;
	private ImageView cardPreviewerCloseBtn;
	private RelativeLayout cardPreviewerNextView;
	private TextView cardPreviewerTitleText;
	private ImageView cardPreviewerTitleBar;
	private WebView cardPreviewerWebView;
	private ArrayList<Card> categorizedCards;
	/**
	 * Index into categorizedCards taken from the "cardViewPosition" extra; it must be in range or
	 * get() throws when the URL is built.
	 */
	private int cardPosition;
	private ApplicationArbiter info;
	/**
	 * Used for the slide animations and the code-built fade; the fades loaded from XML keep their
	 * own duration.
	 */
	private static final int ANIMATION_DURATION_MS = 300;
	private static final float BACKGROUND_DIM_AMOUNT = 0.7f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 배경 어두워지기.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = BACKGROUND_DIM_AMOUNT;

		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.card_previewer);
		info = (ApplicationArbiter) this.getApplicationContext();
		// The position passed in indexes this shared list, so the launching screen and this one
		// must see the same list order.
		categorizedCards = info.getCategorizedCards();
		// The key read here is "cardViewPosition", but the key passed on to CardEditor is
		// "cardPosition".
		cardPosition = getIntent().getExtras().getInt("cardViewPosition");
		cardPreviewLayout = (RelativeLayout) this
				.findViewById(R.id.cardPreviewLayout);
		cardPreviewerWebView = (WebView) findViewById(R.id.cardPreviewerWebView);
		cardPreviewerCloseBtn = (ImageView) findViewById(R.id.cardPreviewerCloseBtn);
		cardPreviewerNextBtn = (ImageView) findViewById(R.id.cardPreviewerNextBtn);
		cardPreviewerNextView = (RelativeLayout) findViewById(R.id.cardPreviewerNextView);
		cardPreviewerTitleBar = (ImageView) findViewById(R.id.cardPreviewerTitleBar);
		cardPreviewerTitleText = (TextView) findViewById(R.id.cardPreviewerTitleText);

		// set up font
		String[] fonts = getResources().getStringArray(R.array.font_list);
		cardPreviewerTitleText.setText(getIntent().getExtras().getString(
				"cardName"));
		// font_list must hold at least four entries for fonts[3].
		cardPreviewerTitleText.setTypeface(Typeface.createFromAsset(getAssets(),
				fonts[3]));

		// set up pressed-state drawables for the buttons
		ButtonDrawable.setupClickImageDrawable(cardPreviewerCloseBtn);
		ButtonDrawable.setupClickImageDrawable(cardPreviewerNextBtn);

		WebSettings webSettings = cardPreviewerWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE fetches the preview page from the network on each visit.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		cardPreviewerWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The URL is server plus preview path plus "?cardname=" plus the card id, e.g. id abc ends
		// in "?cardname=abc".
		cardPreviewerWebView.loadUrl(getString(R.string.url_server)
				+ getString(R.string.url_preview) + "?cardname="
				+ categorizedCards.get(cardPosition).getId());
		cardPreviewerWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading it here keeps every followed link inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}

			/**
			 *
			 * @description WebView에서 Contents 파싱 끝나면 loading화면 removing
			 */
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Any exception in hiding the loading layer is swallowed, leaving the layer as it
				// is and the page still shown.
				try {
					final LinearLayout loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
					final Animation Ani = AnimationUtils
                            .loadAnimation(CardPreviewer.this, R.anim.fade_out);
                    loading_layout.startAnimation(Ani);

					// Setting the listener right after startAnimation still works, because the
					// animation only begins on a later frame.
					Ani.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}

						@Override
						public void onAnimationEnd(Animation animation) {
							// GONE after the fade, since a fade alone changes only drawing and the
							// layer would still take space and touches.
							loading_layout.setVisibility(View.GONE);
						}
					});
				} catch (Exception ex) {
				}
			}
		});
		executeActivityStartAnimation();
	}

	public void onDestroy() {
		// The WebView is destroyed and the references dropped before the view tree is recycled.
		cardPreviewerWebView.destroy();
		cardPreviewerWebView = null;
		categorizedCards = null;
		AppUtils.recursiveRecycle(this.getWindow().getDecorView());
		System.gc();

		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cardPreviewerCloseBtn:
			executeActivityCloseAnimation();
			break;
		case R.id.cardPreviewerNextBtn:
			// This activity is not finished, so returning from CardEditor comes back to the
			// preview.
			Intent cardViewIntent = new Intent(this, CardEditor.class);
			cardViewIntent.putExtra("cardPosition", cardPosition);
			startActivity(cardViewIntent);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back runs the close animation instead of finishing at once; finish happens when the
		// slide down ends.
		executeActivityCloseAnimation();
	}

	/**
	 * @description Activity Entrance animation
	 */
	private void executeActivityStartAnimation() {

		Animation fadeInAnim = AnimationUtils.loadAnimation(this,
				R.anim.fade_in);
		// Fill-after keeps the controls at their end state; the one Animation object is started on
		// all four views.
		fadeInAnim.setFillAfter(true);

		// Moves from one parent height below down to zero offset, so the panel rises into place in
		// 300 ms.
		Animation slideUpAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
				0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
		slideUpAnim.setFillAfter(true);
		slideUpAnim.setDuration(ANIMATION_DURATION_MS);
		slideUpAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The controls fade in only after the panel has finished sliding up.
				cardPreviewerCloseBtn.startAnimation(fadeInAnim);
				cardPreviewerNextView.startAnimation(fadeInAnim);
				cardPreviewerTitleBar.startAnimation(fadeInAnim);
				cardPreviewerTitleText.startAnimation(fadeInAnim);
			}
		});

		cardPreviewLayout.startAnimation(slideUpAnim);
	}

	/**
	 * @description Activity Close animation
	 */
	private void executeActivityCloseAnimation() {

		// All four fades start together, but only the close button's XML fade has a listener; its
		// end starts the slide down, whose end finishes, so closing takes that fade's length plus
		// 300 ms.
		Animation fadeOutAnimWithEvent = AnimationUtils.loadAnimation(this,
				R.anim.fade_out);
		// The other three controls share this 300 ms fade, which has no listener.
		Animation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnim.setDuration(ANIMATION_DURATION_MS);

		// Moves from the normal place to one parent height below, the reverse of the entrance
		// slide.
		Animation slideDownAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
				0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
		slideDownAnim.setDuration(ANIMATION_DURATION_MS);

		cardPreviewerCloseBtn.startAnimation(fadeOutAnimWithEvent);
		cardPreviewerNextView.startAnimation(fadeOutAnim);
		cardPreviewerTitleBar.startAnimation(fadeOutAnim);
		cardPreviewerTitleText.startAnimation(fadeOutAnim);

		slideDownAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				CardPreviewer.this.finish();
			}
		});
		// Set after the close button's fade was started at the top, which still works because the
		// animation begins on a later frame.
		fadeOutAnimWithEvent.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				cardPreviewLayout.startAnimation(slideDownAnim);
			}
		});
	}
}
