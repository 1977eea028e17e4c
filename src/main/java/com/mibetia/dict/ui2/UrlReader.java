/*
 * Opens a connection to the address and returns the whole body decoded as UTF-8. Any status other
 * than 200 becomes an IOException naming the code and address.
 */
package com.mibetia.dict.ui2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

/**
 * Reads the text an address serves (UrlFetchRunnable reads JSON answers with it).
 */
class UrlReader {

	static String read(String url) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// Every other status is rejected here, including other 2xx codes, before the body
				// stream is opened.
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// disconnect runs on every path, including the status error and read failures.
			connection.disconnect();
		}
	}
}
