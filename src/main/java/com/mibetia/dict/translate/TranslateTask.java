/*
 * Runs one text translation off the UI thread and hands the result back to a TranslationCallback
 * on the UI thread. translate builds a task for a direction and engine and records it against its
 * callback in two static maps. It then starts the task with the source language code, the target
 * language code and the text. doInBackground picks the Google or Bing path, and either path stores
 * any exception in error instead of throwing it. onPostExecute then removes the pairing and calls
 * onError or onTranslated.
 */
package com.mibetia.dict.translate;

import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.enghun.free.R;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class TranslateTask extends AsyncTask<String, Void, String> {

	private static final String TAG = TranslateTask.class.getName();
	/**
	 * Pairs each callback with its running task and back again. Both maps are read and written
	 * only while holding the callbackToTask lock.
	 */
	private static Map callbackToTask = new HashMap();
	private static Map taskToCallback = new HashMap();
	private int direction;
	private TranslationEngine engine;
	private Exception error;
	private static Locale[] languages;

	static {
		// Language 0 and language 1 come from string resources. Direction 0 translates from
		// language 0 to language 1, and direction 1 translates the other way.
		languages = new Locale[2];
		languages[0] = new Locale(StaticContextApplication.getAppContext()
				.getString(R.string.lang0));
		languages[1] = new Locale(StaticContextApplication.getAppContext()
				.getString(R.string.lang1));

	}

	@Override
	protected String doInBackground(String... params) {
		return translateWithEngine(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}

	public static void translate(TranslationEngine engine, int direction,
			String text, TranslationCallback callback) {
		synchronized (callbackToTask) {
			TranslateTask task = new TranslateTask(direction, engine);
			callbackToTask.put(callback, task);
			taskToCallback.put(task, callback);
			// Only the language part of each Locale is sent, and 1 - direction selects the other
			// language as the target.
			task.execute(languages[direction].getLanguage(),
					languages[1 - direction].getLanguage(), text);
		}
	}

	private TranslateTask(int direction, TranslationEngine engine) {
		this.direction = direction;
		this.engine = engine;
	}

	/**
	 * Returns null for an engine other than these two, and then deliverResult reports a null
	 * result with no error.
	 */
	protected String translateWithEngine(String... params) {
		if (engine == TranslationEngine.GoogleTranslate)
			return translateWithGoogle(params);
		else if (engine == TranslationEngine.BingTranslate) {
			return translateWithBing(params);
		}
		return null;
	}

	/**
	 * Runs on the UI thread through onPostExecute. Delivery happens only if this task is still
	 * registered. Removing both map entries first means each task reports at most once.
	 */
	protected void deliverResult(String result) {
		synchronized (callbackToTask) {
			if (taskToCallback.containsKey(this)) {
				TranslationCallback callback = (TranslationCallback) taskToCallback
						.remove(this);
				callbackToTask.remove(callback);
				if (error != null) {
					callback.onError(error);
				} else {
					callback.onTranslated(result, direction);
				}
			}
		}
	}

	private String translateWithGoogle(String... params) {
		String returnValue = null;
		try {

			String sLang = params[0];
			String tLang = params[1];

			String baseUrl = AppSettings.getInstance().getAddress(R.string.google_translate_address) + "/language/translate/v2?key=%s&source=%s&target=%s&q=%s";
			// A source or target of "pt" is sent as "pt_BR"; other codes pass through unchanged.
			if (sLang.equalsIgnoreCase("pt")) {
				sLang = "pt_BR";
			}

			if (tLang.equalsIgnoreCase("pt")) {
				tLang = "pt_BR";
			}
			String url = String.format(
					baseUrl,
					"YOUR_GOOGLE_API_KEY",
					sLang,
					tLang,
					URLEncoder.encode(
							params[2],
							"UTF-8"));
			 
			String result = fetchRaw(url);
			JSONObject jObject = new JSONObject(result);
			JSONObject data = jObject.optJSONObject("data");
			// When the response has no data object, the message of its error object becomes the
			// return value and goes to the caller as an ordinary result.
			if (data != null) {
				JSONArray translations = data.getJSONArray("translations");
				returnValue = translations.getJSONObject(0).getString(
						"translatedText");
			} else {
				JSONObject errorObj = jObject.getJSONObject("error");
				returnValue = errorObj.getString("message");
			}

			// Html.fromHtml turns HTML entities in the returned text into plain characters.
			returnValue = Html.fromHtml(returnValue).toString();
			
		} catch (Exception e) {
			Log.e(TAG, "Error while trying to translate!", e);
			this.error = e;
		}
		return returnValue;
	}

	/**
	 * Sends the text with a bearer token from WebRequest.getAccessToken, which fetches a fresh
	 * token when the held one has expired.
	 */
	private String translateWithBing(String... params) {
		String returnValue = null;
		try {
			String sLang = params[0];
			String tLang = params[1];

			HttpClient client = new DefaultHttpClient();

			String url = String
					.format(AppSettings.getInstance().getAddress(R.string.bing_translate_address) + "/V2/Http.svc/Translate?text=%s&from=%s&to=%s&contentType=text/plain",
							URLEncoder.encode(
									params[2],
									"UTF-8"), sLang, tLang);

			HttpGet request = new HttpGet(url);
			// The token request runs here on the background thread, as part of building this
			// request.
			request.setHeader("Authorization", "Bearer "
					+ WebRequest.getAccessToken().getValue());
			HttpResponse response = client.execute(request);
			returnValue = EntityUtils.toString(response.getEntity());
			// cut the translated text out of the <string> element
			returnValue = returnValue.substring(returnValue.indexOf("/\">") + 3,
					returnValue.indexOf("</string>"));

		} catch (Exception e) {
			Log.e(TAG, "Error while trying to translate!", e);
			this.error = e;
		}
		return returnValue;
	}

	/**
	 * Returns "" if the fetch throws. JSONObject then fails to parse that "", and the catch in
	 * translateWithGoogle overwrites error with the parse exception.
	 */
	private String fetchRaw(String url) {
		String result = "";
		try {
			result = WebRequest.fetchUrl(url);
		} catch (Exception e) {
			Log.e(TAG, "Error while trying to translate!", e);
			this.error = e;
		}
		return result;
	}

}
