/*
 * Edits the card at cardPosition in the application's categorized list: onCreate loads the card's
 * front image, the flip icon turns the card between its front and back layouts, and the back's
 * photo slot starts the Camera activity, which writes to photoFile. Sending reads the text, and
 * the photo if one came back, posts them form-encoded from a worker thread, then on the UI thread
 * either shows a failure toast or starts FacebookLogin with the code the server returned.
 * photoAttached carries the camera result over to the upload.
 */
package com.cyriro.chatoncard.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyriro.chatoncard.R;
import com.cyriro.chatoncard.dao.XmlBroker;
import com.cyriro.chatoncard.dto.Card;
import com.cyriro.chatoncard.module.ApplicationArbiter;
import com.cyriro.chatoncard.module.ButtonDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellavik.DisplayNextView;
import com.wellavik.WellavikAnimation;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;

/**
 * Lets the user write the card at cardPosition of the shared categorized list, add a photo to its
 * back, and send it; the code the server gives it is then posted through FacebookLogin.
 */
public class CardEditor extends Activity {
	private static final int REQUEST_PHOTO = 1;
	private static final int REQUEST_FACEBOOK = 2;
	private ApplicationArbiter info;
	private Card card;
	private int cardPosition;
	private RelativeLayout frontView;
	private RelativeLayout backView;
	private ImageView photoAddBack;
	private EditText content;
	private File photoFile;
	private boolean photoAttached;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_editor);
		info = (ApplicationArbiter) getApplicationContext();
		// getExtras is null if the intent has no extras, and the position must lie inside the
		// categorized list or get throws.
		cardPosition = getIntent().getExtras().getInt("cardPosition");
		card = info.getCategorizedCards().get(cardPosition);

		frontView = (RelativeLayout) findViewById(R.id.FrontView);
		backView = (RelativeLayout) findViewById(R.id.BackView);
		photoAddBack = (ImageView) findViewById(R.id.PhotoAddBack);
		content = (EditText) findViewById(R.id.Content);
		((TextView) findViewById(R.id.titleText)).setText(card.getName());
		// The file name is fixed, so each new photo overwrites the last one.
		photoFile = new File(Environment.getExternalStorageDirectory()
				+ getString(R.string.photo_save_dir), "card_photo.jpg");

		ButtonDrawable.setupClickImageDrawable((ImageView) findViewById(R.id.backBtn));
		ButtonDrawable.setupClickImageDrawable((ImageView) findViewById(R.id.sendBtn));
		ButtonDrawable.setupClickImageDrawable((ImageView) findViewById(R.id.flipinfoImg));

		// Example: for card id c2 the URL is the server, the images postfix, then /c2/ and the
		// front image name.
		ImageLoader.getInstance().displayImage(getString(R.string.url_server)
				+ getString(R.string.url_card_images_postfix) + "/" + card.getId()
				+ "/" + getString(R.string.card_front_image_name),
				(ImageView) findViewById(R.id.CardFrontView));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.flipinfoImg:
			flipCard();
			break;
		case R.id.PhotoAddBack:
			// The folder must exist before Camera writes the photo there; mkdirs does nothing if
			// it already does.
			photoFile.getParentFile().mkdirs();
			Intent cameraIntent = new Intent(this, Camera.class);
			// Camera writes to this Uri, and onActivityResult reads the same file back by path.
			cameraIntent.putExtra("output", Uri.fromFile(photoFile));
			startActivityForResult(cameraIntent, REQUEST_PHOTO);
			break;
		case R.id.sendBtn:
			sendCard();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or login changes nothing, and photoAttached keeps its old value.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == REQUEST_PHOTO) {
			// Once set, photoAttached stays true, so every later send includes whatever photoFile
			// holds.
			photoAttached = true;
			photoAddBack.setImageBitmap(BitmapFactory.decodeFile(photoFile.getPath()));
		} else if (requestCode == REQUEST_FACEBOOK) {
			Toast.makeText(this, getString(R.string.cardSendSuccessAtSNS),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * @description 앞면/뒷면 뒤집기. 첫 반바퀴가 끝나면 DisplayNextView 가 SwapViews 로 나머지 반바퀴를 돈다.
	 */
	private void flipCard() {
		// While DisplayNextView's flag is set, a tap does not start a second flip.
		if (DisplayNextView.mAnimating)
			return;
		boolean frontShown = frontView.getVisibility() == View.VISIBLE;
		RelativeLayout shownView = frontShown ? frontView : backView;
		// Example: with the front shown it turns 0 to 90 degrees about its own centre and
		// DisplayNextView gets -90 for the second half; from the back the signs swap.
		WellavikAnimation rotation = new WellavikAnimation(0, frontShown ? 90 : -90,
				shownView.getWidth() / 2.0f, shownView.getHeight() / 2.0f);
		rotation.setDuration(500);
		// setFillAfter holds the face edge-on at 90 degrees until the second half takes over.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(frontShown, frontView,
				backView, frontShown ? -90 : 90));
		shownView.startAnimation(rotation);
	}

	private void sendCard() {
		final String text = content.getText().toString();
		// Empty text is refused before any dialog or thread starts.
		if (text.length() == 0) {
			Toast.makeText(this, getString(R.string.emptyCardText),
					Toast.LENGTH_SHORT).show();
			return;
		}
		final ProgressDialog progressDialog = ProgressDialog.show(this, null,
				getString(R.string.serverUploading));
		// The upload runs off the UI thread, since Android forbids network calls on the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String code = null;
				try {
					// Each value is URL-encoded so & and = in the text cannot split fields; "a &
					// b" goes as a+%26+b.
					String params = "id=" + URLEncoder.encode(card.getId(), "UTF-8")
							+ "&content=" + URLEncoder.encode(text, "UTF-8")
							+ "&deviceCode=" + URLEncoder.encode(info.getDeviceCode(), "UTF-8");
					if (photoAttached) {
						// The whole file is read into memory, then sent as Base64 with no line
						// breaks, URL-encoded, as the photo field.
						byte[] photo = new byte[(int) photoFile.length()];
						DataInputStream in = new DataInputStream(new FileInputStream(photoFile));
						in.readFully(photo);
						in.close();
						params += "&photo=" + URLEncoder.encode(
								Base64.encodeToString(photo, Base64.NO_WRAP), "UTF-8");
					}
					code = XmlBroker.UrlUpload(getString(R.string.url_server)
							+ getString(R.string.url_send), params);
				} catch (Exception e) {
				}
				// A final copy lets the inner Runnable capture the result.
				final String sendedCardCode = code;
				// Dismissing the dialog, the toast and starting an activity must all happen on the
				// UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						if (sendedCardCode == null) {
							Toast.makeText(CardEditor.this, getString(R.string.cardSendFail),
									Toast.LENGTH_LONG).show();
							return;
						}
						// FacebookLogin gets the same position and the server's code; its OK
						// result shows the success toast in onActivityResult.
						Intent intent = new Intent(CardEditor.this, FacebookLogin.class);
						intent.putExtra("cardPosition", cardPosition);
						intent.putExtra("sendedCardCode", sendedCardCode);
						startActivityForResult(intent, REQUEST_FACEBOOK);
					}
				});
			}
		}).start();
	}
}
