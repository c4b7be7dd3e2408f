/*
 * Keeps app-wide state in the Application instance, which lives as long as the process, so
 * activities reach it by casting getApplicationContext. Its fields stay null until a screen sets
 * them, and each setter keeps the list it is given rather than a copy, so later changes to that
 * list show through the getters. onCreate prepares ImageLoader once for the whole process.
 */
package com.cyriro.chatoncard.module;

import android.app.Application;

import com.cyriro.chatoncard.dto.Card;
import com.cyriro.chatoncard.dto.Category;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * The application object: holds the card lists, the categories and the device code that every
 * screen shares.
 */
public class ApplicationArbiter extends Application {
	private ArrayList<Card> wholeCards;
	/**
	 * The list CardEditor indexes by cardPosition, so its order must match the positions screens
	 * pass along.
	 */
	private ArrayList<Card> categorizedCards;
	private ArrayList<Category> categories;
	private String deviceCode;

	@Override
	public void onCreate() {
		super.onCreate();
		// ImageLoader must be initialised before any displayImage call; Application.onCreate runs
		// before any activity is created.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(getApplicationContext()));
	}

	public ArrayList<Card> getWholeCards() {
		return wholeCards;
	}

	public void setWholeCards(ArrayList<Card> wholeCards) {
		this.wholeCards = wholeCards;
	}

	public ArrayList<Card> getCategorizedCards() {
		return categorizedCards;
	}

	public void setCategorizedCards(ArrayList<Card> categorizedCards) {
		this.categorizedCards = categorizedCards;
	}

	public ArrayList<Category> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<Category> categories) {
		this.categories = categories;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
}
