/*
 * Makes the HTTP calls behind translation. getAccessToken keeps one shared token and, when it has
 * expired, posts client credentials to the token address. The new token is stored with an expiry
 * one minute earlier than the server reports. fetchUrl performs a GET and returns the response
 * body as a string, reading the error body for non-200 answers.
 */
package com.mibetia.dict.translate;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.enghun.free.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WebRequest {

	/**
	 * Shared by every caller. It is replaced in place through update and returned by reference.
	 */
	private static AccessToken tokenHolder = new AccessToken();

	public static AccessToken getAccessToken() throws IOException, JSONException {
		// Locks on a string literal, which serialises token refreshes across threads, so only one
		// request runs when several callers find the token expired.
		synchronized ("AsyncUtil") {
			if (tokenHolder.isExpired()) {
				HttpClient client = new DefaultHttpClient();
				HttpPost request = new HttpPost(AppSettings.getInstance().getAddress(
						R.string.bing_token_address) + "/v2/OAuth2-13");

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						4);
				
				// The credential pair depends on shouldShowAds: one pair when ads are shown, the
				// other otherwise.
				if(AppSettings.getInstance().shouldShowAds()) {
					nameValuePairs.add(new BasicNameValuePair(
							"client_id", "YOUR_FREE_CLIENT_ID"));
					nameValuePairs
							.add(new BasicNameValuePair("client_secret",
									"YOUR_FREE_CLIENT_SECRET"));
				}
				else{
					nameValuePairs.add(new BasicNameValuePair(
							"client_id", "YOUR_FULL_CLIENT_ID"));
					nameValuePairs
							.add(new BasicNameValuePair("client_secret",
									"YOUR_FULL_CLIENT_SECRET"));
				}
				nameValuePairs.add(new BasicNameValuePair("scope",
						"http://api.microsofttranslator.com"));
				nameValuePairs.add(new BasicNameValuePair("grant_type",
						"client_credentials"));
				request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = client.execute(request);
				String responseString = EntityUtils.toString(response
						.getEntity());
				JSONObject resultJSONObject = new JSONObject(responseString);
				// Subtracts 60 seconds so the token counts as expired a minute early; for example
				// expires_in 600 gives 540000 ms added to the current time.
				int timeout = (resultJSONObject.getInt("expires_in") - 60) * 1000;
				tokenHolder.update(resultJSONObject
						.getString("access_token"), System
						.currentTimeMillis()
						+ timeout);
			}
			return tokenHolder;
		}
	}

	public static String fetchUrl(String urlStr) throws IOException{
		URL url = new URL(urlStr);
		
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// The Referer header carries the package name on every request.
		connection.setRequestProperty("Referer", "com.mibetia.dict");
		BufferedInputStream bis;
		
		// Non-200 responses are still read, from the error stream, so the caller gets the server's
		// error body as text.
		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			bis = new BufferedInputStream(connection.getInputStream());
		} else {
			bis = new BufferedInputStream(connection.getErrorStream());
		}
		
		// The buffer starts at 100 bytes and grows as bytes are appended one at a time.
		ByteArrayBuffer baf = new ByteArrayBuffer(100);
		int current = 0;
		try {
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
		} finally {
			bis.close();
		}
		
		// The bytes are decoded with the platform default charset.
		return new String(baf.toByteArray());
	}
	
	
	
	
}
