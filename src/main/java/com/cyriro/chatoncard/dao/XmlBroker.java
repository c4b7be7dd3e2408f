package com.cyriro.chatoncard.dao;

import android.util.Log;

import giil.xml.Document;
import giil.xml.XmlParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class XmlBroker
{
	/* 서버에서 카드 다운받기 위해 timeout시간 설정 */
	private final static int URL_CONNECTION_TIMEOUT = 30000;

	/**
	 * @description 서버에서 카드 받아오는 함수
	 * @param s
	 *            url
	 * @param retrycount
	 *            try count
	 * @return Document type xml file
	 */
	public static Document UrlParse(String s, int retrycount) {
		Document document;

		// Recursion stops once retrycount passes 4, so a first call with 0 makes at most five
		// attempts. When they are used up, an empty Document is returned rather than null.
		if (retrycount > 4) {
			return new Document();
		} else {
			HttpURLConnection httpURLConnection = null;
			try {
				URL url = new URL(s);
				httpURLConnection = (HttpURLConnection) url
						.openConnection();

				if (httpURLConnection != null) {
					httpURLConnection.setConnectTimeout(URL_CONNECTION_TIMEOUT);
					httpURLConnection.setReadTimeout(URL_CONNECTION_TIMEOUT);
					httpURLConnection.setUseCaches(false);
					if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = httpURLConnection
								.getInputStream();
						document = (new XmlParser()).parse(inputStream);
						inputStream.close();
						httpURLConnection.disconnect();
						return document;
					} else if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
						httpURLConnection.disconnect();
						// A 404 returns null at once with no retry, so callers can tell "not
						// found" from "gave up" (an empty Document).
						return null;
					}
				}

				// Any other status, or a null connection, goes to the catch below and is then
				// retried.
				throw new Exception();
			} catch (Exception e) {
				Log.e("Xml download error", "문서를 가져오는 중에 문제가 발생했습니다 : "
						+ (retrycount + 1));
				// Disconnecting also closes a stream the failed attempt left open.
				if (httpURLConnection != null)
					httpURLConnection.disconnect();
			}
			// Each failure recurses with the count raised by one, so the stack depth is at most
			// five calls.
			return UrlParse(s, ++retrycount);
		}

	}

	/**
	 * @description 서버에서 카드 받아오는 함수
	 * @param url
	 *            url
	 * @param retrycount
	 *            try count
	 * @return String type xml file
	 */
	public static String UrlDownload(String url, int retrycount)
			throws Exception {
		String string;

		if (retrycount > 4) {
			return null;
		} else {
			HttpURLConnection httpURLConnection = null;
			try {
				httpURLConnection = (HttpURLConnection) new URL(url)
						.openConnection();

				if (httpURLConnection != null) {
					httpURLConnection.setConnectTimeout(URL_CONNECTION_TIMEOUT);
					httpURLConnection.setReadTimeout(URL_CONNECTION_TIMEOUT);
					httpURLConnection.setUseCaches(false);
					if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = httpURLConnection
								.getInputStream();
						ByteArrayOutputStream baOutputStream = new ByteArrayOutputStream();
						byte[] byteBuffer = new byte[1024];

						int nLength = 0;

						// read() returns -1 at end of stream, which ends the loop.
						while ((nLength = inputStream.read(byteBuffer)) > 0) {
							baOutputStream.write(byteBuffer, 0, nLength);
						}
						byte[] byteData = baOutputStream.toByteArray();
						// The body is always decoded as UTF-8, whatever charset the server
						// reports.
						string = new String(byteData, "UTF-8");
						inputStream.close();
						httpURLConnection.disconnect();
						return string;
					}
				}
				throw new Exception();
			} catch (Exception e) {
				Log.e("Xml download error", "문서를 가져오는 중에 문제가 발생했습니다 : "
						+ (retrycount + 1));
				if (httpURLConnection != null)
					httpURLConnection.disconnect();
			}
			// Like UrlParse, each failure is tried again with the count raised by one; null comes
			// once the attempts are used up.
			return UrlDownload(url, ++retrycount);
		}
	}

	/**
	 * @description 서버에 카드를 보내는 함수
	 * @param url
	 *            url
	 * @param params
	 *            form-encoded card
	 * @return the code the server gives the card, or null when sending failed
	 */
	public static String UrlUpload(String url, String params) {
		HttpURLConnection httpURLConnection = null;
		try {
			httpURLConnection = (HttpURLConnection) new URL(url)
					.openConnection();
			httpURLConnection.setConnectTimeout(URL_CONNECTION_TIMEOUT);
			httpURLConnection.setReadTimeout(URL_CONNECTION_TIMEOUT);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			OutputStream outputStream = httpURLConnection.getOutputStream();
			outputStream.write(params.getBytes("UTF-8"));
			outputStream.close();
			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				Scanner scanner = new Scanner(httpURLConnection.getInputStream(),
						"UTF-8").useDelimiter("\\A");
				String code = scanner.next().trim();
				scanner.close();
				httpURLConnection.disconnect();
				return code;
			}
		} catch (Exception e) {
			Log.e("Card upload error", "카드를 보내는 중에 문제가 발생했습니다", e);
		}
		if (httpURLConnection != null)
			httpURLConnection.disconnect();
		return null;
	}
}
