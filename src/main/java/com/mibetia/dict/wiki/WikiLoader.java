/*
 * Runs one MediaWiki search per AsyncTask. search builds the task, doInBackground fetches the JSON
 * answer and parses it into WikiArticle objects, and onPostExecute delivers either the list with
 * the total hit count or the caught error. The totalResults and error fields are written in the
 * background step and read afterwards on the UI thread, so each instance serves a single search.
 */
package com.mibetia.dict.wiki;

import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.translate.WebRequest;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches the Wikipedia of one language through the MediaWiki search API. Each search answers
 * its listener exactly once, on the UI thread: with the articles found or with the error.
 */
public class WikiLoader extends AsyncTask<String, Void, List> {

	private static final String TAG = WikiLoader.class.getName();
	private final WikiResultListener listener;
	private final int lang;
	private int totalResults;
	private Exception error;

	public static void search(WikiResultListener listener, String query, int lang) {
		new WikiLoader(listener, lang).execute(query);
	}

	private WikiLoader(WikiResultListener listener, int lang) {
		this.listener = listener;
		this.lang = lang;
	}

	@Override
	protected List doInBackground(String... params) {
		List articles = new ArrayList();
		try {
			// A lang of 0 picks the lang0 code; any other value picks lang1.
			String code = StaticContextApplication.getAppContext().getString(lang == 0 ? R.string.lang0 : R.string.lang1);
			// The setting holds the address with %s in place of the language code.
			String base = String.format(AppSettings.getInstance().getAddress(R.string.wikipedia_address), code);
			JSONObject answer = new JSONObject(WebRequest.fetchUrl(base
					+ "/w/api.php?action=query&list=search&format=json&srsearch="
					+ URLEncoder.encode(params[0], "UTF-8")));
			JSONObject errorObj = answer.optJSONObject("error");
			if (errorObj != null) {
				// An API error object becomes an exception, so it reaches onError the same way a
				// network failure does.
				throw new IOException(errorObj.optString("info"));
			}
			JSONObject query = answer.getJSONObject("query");
			// totalhits counts every match, not only the entries returned in this answer.
			totalResults = query.getJSONObject("searchinfo").getInt("totalhits");
			JSONArray search = query.getJSONArray("search");
			for (int i = 0; i < search.length(); i++) {
				JSONObject item = search.getJSONObject(i);
				String title = item.getString("title");
				// Spaces in the title become underscores before URL encoding, so "New York"
				// becomes /wiki/New_York.
				String url = base + "/wiki/" + URLEncoder.encode(title.replace(' ', '_'), "UTF-8");
				// fromHtml removes the highlight markup from the snippet. The loop index becomes
				// the rank, so ranks start at 0.
				articles.add(new WikiArticle(title, Html.fromHtml(item.optString("snippet")).toString(), url, lang, i));
			}
		} catch (Exception e) {
			Log.e(TAG, "Error while searching Wikipedia!", e);
			// Any failure, including JSON parsing, is kept rather than thrown. The articles
			// gathered so far are still returned, but onPostExecute ignores them once error is
			// set.
			error = e;
		}
		return articles;
	}

	@Override
	protected void onPostExecute(List result) {
		if (error != null) {
			listener.onError(error);
		} else {
			listener.setResults(result, totalResults);
		}
	}
}
