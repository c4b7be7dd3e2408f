/*
 * Posts a chosen card to a Facebook feed through the Facebook SDK's feed dialog and finishes once
 * the dialog ends. onCreate reads the card position and sent-card code from the launching intent
 * and opens the dialog straight away. The same dialog is opened again when a session opens and the
 * current user loads. The card list comes from the ApplicationArbiter state that Main fills.
 */
package com.cyriro.chatoncard.ui;

import android.content.Intent;
import android.os.Bundle;

import com.cyriro.chatoncard.R;
import com.cyriro.chatoncard.dto.Card;
import com.cyriro.chatoncard.module.ApplicationArbiter;
import com.facebook.FacebookActivity;
import com.facebook.GraphUser;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookLogin extends FacebookActivity {

	private static final String TAG = "MainFragment";
	/**
	 * Index into categorizedCards, read from the "cardPosition" extra, used to pick the card whose
	 * front image goes into the post.
	 */
	private int cardPosition;
	/**
	 * Kept so that the launching intent is handed back as the result data after a successful post.
	 */
	private Intent mIntent;
	private String sendedCardCode;
	private ApplicationArbiter info;
	private ArrayList<Card> categorizedCards;
	private Facebook facebook;

	private static final int REAUTH_ACTIVITY_CODE = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_login);
		mIntent = getIntent();
		info = (ApplicationArbiter) getApplicationContext();
		categorizedCards = info.getCategorizedCards();

		// A null list means the shared application state holds no card data, so Main is started to
		// reload it and this screen closes without reading any extras.
		if (categorizedCards == null) {
			startActivity(new Intent(this, Main.class));
			finish();
		}
		else {
			cardPosition = this.getIntent().getExtras().getInt("cardPosition");
			sendedCardCode = this.getIntent().getExtras()
					.getString("sendedCardCode");

			facebook = new Facebook(getResources().getString(R.string.app_id));
			publishStory();
		}

	}

	@Override
	public void onSessionStateChange(SessionState state, Exception exception) {
		// Once the session is open, the current user is fetched asynchronously, and only a
		// non-null user leads to the feed dialog opening again.
		if (state.isOpened()) {
			Request.GraphUserCallback GraphCallback = new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					if (user != null) {
						publishStory();
					}

				}
			};

			Request.executeBatchAsync(Request.newMeRequest(getSession(),
					GraphCallback));
		}
	}

	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	private boolean pendingPublishReauthorization = false;
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");

	private void publishStory() {

		@SuppressWarnings("unused")
		Session session = Session.getActiveSession();

		Bundle postParams = new Bundle();

		postParams.putString("name", "ChatON Card");
		postParams.putString("description",
				getString(R.string.cardSendMessage));
		// The link is the short-server base with the sent card code appended, so the post leads to
		// that specific sent card.
		postParams.putString("link",
				getString(R.string.url_short_server) + sendedCardCode);
		// Picture URL is built as server base + image postfix + "/" + card id + "/" + front image
		// name. For example, card id "c7" gives base+postfix+"/c7/"+front name.
		postParams.putString("picture", getString(R.string.url_server)

		+ getString(R.string.url_card_images_postfix) + "/"
				+ categorizedCards.get(cardPosition).getId() + "/"
				+ getString(R.string.card_front_image_name));

		facebook.dialog(this, "feed", postParams, new Facebook.DialogListener() {

			@Override
			public void onComplete(Bundle values) {

				String posted = values.getString("post_id");

				// Only a returned post_id counts as success and sets RESULT_OK; every other
				// outcome just finishes and leaves the activity's default canceled result.
				if (posted != null) {
					setResult(RESULT_OK, mIntent);
					finish();
				}
				else {
					finish();
				}

			}

			@Override
			public void onFacebookError(FacebookError e) {
				finish();
			}

			@Override
			public void onError(DialogError e) {
				finish();
			}

			@Override
			public void onCancel() {
				finish();
			}

		});
	}
}
