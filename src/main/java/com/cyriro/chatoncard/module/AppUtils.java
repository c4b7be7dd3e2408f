/*
 * Static helpers with no shared state: a connectivity check, clearing a view tree's drawables,
 * dp-to-px scaling, bitmap rotation and JPEG encoding. Each method stands alone and needs no call
 * before it.
 */
package com.cyriro.chatoncard.module;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

public class AppUtils {

	public static boolean isConnectedToInternet(ConnectivityManager connManager) {
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so that case counts as
		// offline.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * @description view 와 그 자식들의 drawable 을 해제하는 함수
	 */
	public static void recursiveRecycle(View root) {
		if (root == null)
			return;
		root.setBackgroundDrawable(null);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children are cleared before the group empties itself, so every descendant loses
				// its drawables first.
				recursiveRecycle(group.getChildAt(i));
			}
			// AdapterView does not support removeAllViews and throws on it, so an adapter's
			// children stay attached.
			if (!(root instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
		if (root instanceof ImageView) {
			((ImageView) root).setImageDrawable(null);
		}
	}

	/**
	 * @description 디자인 크기(dp)를 이 화면의 px 로 바꾸는 함수
	 */
	public static float convertFromDpToPx(Display display, float dp) {
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Example: 16 dp on a screen of density 2.0 gives 32 px.
		return dp * metrics.density;
	}

	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// With filter true the turned copy is smoothed; a 90-degree turn of a 400 x 200 bitmap
		// gives 200 x 400.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	public static byte[] convertBitmapToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 100 is the least lossy JPEG setting; JPEG has no alpha, so transparency is lost.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		return stream.toByteArray();
	}
}
