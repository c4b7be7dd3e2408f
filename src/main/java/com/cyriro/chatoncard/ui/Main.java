/*
 * Start screen that checks for mounted external storage and a network connection, and derives a
 * device code. A worker thread then downloads the card catalog XML for the phone language and
 * builds the card and category lists. Those lists are stored in the shared ApplicationArbiter
 * before Showcase opens. If the catalog can't be fetched, it tries to show a language-specific
 * emergency notice; otherwise it shows a disconnection toast and finishes.
 */
package com.cyriro.chatoncard.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cyriro.chatoncard.R;
import com.cyriro.chatoncard.dao.XmlBroker;
import com.cyriro.chatoncard.dto.Card;
import com.cyriro.chatoncard.dto.Category;
import com.cyriro.chatoncard.module.AppUtils;
import com.cyriro.chatoncard.module.ApplicationArbiter;
import com.cyriro.chatoncard.module.MD5Hash;

import giil.xml.Document;
import giil.xml.ElemList;
import giil.xml.Element;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Locale;

public class Main extends Activity {

	private ApplicationArbiter info;
	private ArrayList<Card> wholeCards;
	private ArrayList<Card> categorizedCards;
	private ArrayList<Category> categories;

	// Back Button 막기위해 ...
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_BACK)) {
			return true;
		}
		// Keys other than a back press go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		info = (ApplicationArbiter) getApplicationContext();
		initialize();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		wholeCards = null;
		categorizedCards = null;
		categories = null;
	}

	public void initialize() {
		wholeCards = new ArrayList<Card>();
		categorizedCards = new ArrayList<Card>();
		categories = new ArrayList<Category>();

		// Without mounted external storage, a non-cancelable dialog is shown whose only button
		// closes the app, and no device code, network check or download happens.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			AlertDialog.Builder adb = new AlertDialog.Builder(
					Main.this);
			adb.setTitle(getString(R.string.app_name));
			adb.setMessage(getString(R.string.notSupportForExternalMemoryNotExist));
			adb.setCancelable(false);
			adb.setIcon(R.drawable.app_icon_small);
			adb.setPositiveButton(getString(R.string.YES),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Main.this.finish();
						}
					});
			AlertDialog ad = adb.create();
			ad.show();
		}
		else {
			// Get Device Information
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			String DeviceId = tm.getDeviceId();
			String PhoneNumber = tm.getLine1Number();
			String AndroidId = Settings.Secure.getString(this.getContentResolver(),
					Settings.Secure.ANDROID_ID);

			// 디바이스 고유 값
			info.setDeviceCode(MD5Hash.getMD5Hash(DeviceId + PhoneNumber
					+ AndroidId));

			String profileCardPath = Environment.getExternalStorageDirectory()
					+ getString(R.string.photo_save_dir);
			File fp = new File(profileCardPath);
			// Creates the photo save directory, and any missing parents, when it isn't already a
			// directory.
			if (!fp.isDirectory()) {
				fp.mkdirs();
			}

			//network 연결을 체크해서 연결이 안되어있으면 종료하는 부분
			ConnectivityManager connManager = null;
			try {
				connManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
				boolean isConnected = AppUtils
						.isConnectedToInternet(connManager);
				// A missing connection is turned into an exception so that it and any failure to
				// get the connectivity service end in the same toast-and-finish branch. The return
				// stops the worker thread from starting.
				if (!isConnected) {
					throw new Exception();
				}
			} catch (Exception e) {
				Toast.makeText(this,
						getString(R.string.disconnected_internet_message),
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			// The worker fills and stores these lists, not the fields that onDestroy clears.
			final ArrayList<Card> wholeCards = this.wholeCards;
			final ArrayList<Card> categorizedCards = this.categorizedCards;
			final ArrayList<Category> categories = this.categories;
			new Thread(new Runnable() {
				@Override
				public void run() {

					//phone language check
					Locale locale = getResources().getConfiguration().locale;
					String language = locale.getLanguage();
					// Any language other than Korean falls back to English, so "ja" requests the
					// catalog with "en" appended to the URL.
					if (!language.equals("ko")) {
						language = "en";
					}

					//xml 파일을 받는 부분. 
					String URL = getString(R.string.url_server)
							+ getString(R.string.url_cardsxml) + language;
					try {
						Document doc = XmlBroker.UrlParse(URL, 0);
						// A null document is raised as UnknownHostException so that it takes the
						// emergency-notice path instead of the generic failure path.
						if (doc == null) {
							throw new UnknownHostException();
						}

						Element root = doc.getRootElement();

						ElemList elements = root.getChild("cards")
								.getChildren();
						for (int i = 0; i < elements.size(); i++) {
							Element cardElement = elements.get(i);
							// seq and sendCount go through Integer.parseInt, so a missing or
							// non-numeric value throws NumberFormatException. That lands in the
							// generic catch, which shows the disconnection toast.
							Card card = new Card(
									Integer.parseInt(cardElement
											.getAttributeValue("seq")),
									cardElement.getAttributeValue("id"),
									cardElement.getAttributeValue("name"),
									cardElement.getAttributeValue("category"),
									cardElement.getAttributeValue("releaseDate"),
									Integer.parseInt(cardElement
											.getAttributeValue("sendCount")));
							// Only the presence of a "hot" attribute matters; any value, even an
							// empty one, marks the card hot.
							if (cardElement.getAttributeValue("hot") != null) {
								card.SetHot(true);
							}
							wholeCards.add(card);
						}

						// The first two categories are fixed: index 0 is "all" with a null id, and
						// index 1 is "popular", whose id is its own label. Categories from the XML
						// follow from index 2, and the selected index 0 starts on "all".
						categories.add(new Category(null,
								getString(R.string.categoryItemAll)));
						categories
								.add((new Category(
										getString(R.string.categoryItemsPopular),
										getString(R.string.categoryItemsPopular))));
						Category.selectedCategoryIndex = 0;

						elements = root
								.getChild("categories")
								.getChildren();
						for (int i = 0; i < elements.size(); i++) {
							Element categoryElement = elements.get(i);
							String cid = categoryElement
									.getAttributeValue("id");
							String cname = categoryElement
									.getAttributeValue("name");
							categories.add(new Category(cid, cname));
						}

						// Stored before Showcase opens, as it reads them in its onCreate.
						info.setWholeCards(wholeCards);
						info.setCategorizedCards(categorizedCards);
						info.setCategories(categories);
						try {
							// Showcase is opened two seconds later; an interruption just cuts the
							// wait short.
							Thread.sleep(2000);
						} catch (Exception e) {
						}
						startActivity(new Intent(Main.this,
								Showcase.class));
						finish();
					} catch (UnknownHostException e) {
						try {
							Locale mSystemLocale = getResources()
									.getConfiguration().locale;
							String mSystemLanguage = mSystemLocale.getLanguage();

								String url = getString(R.string.url_emergency_notice_en);

							// Korean systems get the Korean notice URL and all others the English
							// one, which is the same language choice made for the catalog.
							if (mSystemLanguage.equals("ko"))
								url = getString(R.string.url_emergency_notice_ko);

							final String notice = XmlBroker.UrlDownload(url,0);

							// Only a non-empty notice is shown in a dialog whose OK button
							// finishes the activity. A null or empty notice throws and falls
							// through to the disconnection toast.
							if (notice != null && !notice.equals("")) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										AlertDialog.Builder ad = new AlertDialog.Builder(
												Main.this);
										ad.setTitle(R.string.app_name);
										ad.setMessage(notice);
										ad.setNeutralButton(
												getString(R.string.OK),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														Main.this.finish();
													}
												});

										ad.show();
									}
								});
							}
							else {
								throw new Exception();
							}
						} catch (Exception e1) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(
											Main.this,
											getString(R.string.disconnected_internet_message),
											Toast.LENGTH_LONG).show();
									Main.this.finish();
								}
							});
						}
					} catch (Exception e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										Main.this,
										getString(R.string.disconnected_internet_message),
										Toast.LENGTH_LONG).show();
								Main.this.finish();
							}
						});
					} finally {
						// Runs on success and on every failure path, so the application state
						// always receives these lists, which may be empty or partly filled when
						// parsing stopped early.
						info.setWholeCards(wholeCards);
						info.setCategorizedCards(categorizedCards);
						info.setCategories(categories);
					}
				}
			}).start();
		}
	}
}
