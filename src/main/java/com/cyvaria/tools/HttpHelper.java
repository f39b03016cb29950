/*
 * Opens an HTTP connection to a URL and reports the size the server declares in its Content-Length
 * header.
 */
package com.cyvaria.tools;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpHelper {

	public static long getContentSize(String urlString) {

		long result = 0L;
		try {
			URL url = new URL(urlString);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			String sizeString = connection.getHeaderField("content-length");
			connection.disconnect();

			// A missing header yields null, which parseLong rejects with NumberFormatException, so
			// 0 is returned then, as on connection errors.
			result = Long.parseLong(sizeString);
		} catch (MalformedURLException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (NumberFormatException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}
}
