/*
 * Starts speech recognition for the search field in the current tab's language. It picks lang0 or
 * lang1 and builds a language tag, adding the device's default country when the locale has none
 * and a matching locale is installed. It then launches the reused intent for a result.
 */
package com.mibetia.dict;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.search.ResultAdapterBase;

import java.util.Locale;

class VoiceSearchClickListener implements View.OnClickListener {
    final ReferenceActivity activity;
    final Intent intent;

    VoiceSearchClickListener(ReferenceActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(View view) {
        String languageTag;
        int languageRes;
        // The same intent is reused on every click, so these extras overwrite the ones set before.
        this.intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        int useLang0 = 0;
        // Only a ResultAdapterBase tab supplies a source; for other tabs source stays null.
        Object source = activity.currentTab instanceof ResultAdapterBase ? ((ResultAdapterBase) activity.currentTab).getSource() : null;
        // Source 0 selects lang0 and any other Integer selects lang1; a null or non-Integer source
        // also selects lang0.
        if (source instanceof Integer) {
            if (((Integer) source).intValue() == 0) {
                useLang0 = 1;
            }
            if (useLang0 != 0) {
                languageRes = R.string.lang0;
            } else {
                languageRes = R.string.lang1;
            }
        } else {
            languageRes = R.string.lang0;
        }
        Locale locale = new Locale(this.activity.getString(languageRes));
        String language = locale.getLanguage();
        // e.g. lang0 "en" on a device whose default country is GB gives "en-GB" when an en_GB
        // locale is installed, and plain "en" otherwise.
        if (locale.getCountry() == null || locale.getCountry().length() == 0) {
            Locale[] availableLocales = Locale.getAvailableLocales();
            String country = Locale.getDefault().getCountry();
            languageTag = language;
            for (Locale available : availableLocales) {
                if (language.equalsIgnoreCase(available.getLanguage()) && country.equalsIgnoreCase(available.getCountry())) {
                    languageTag = language + "-" + country;
                    break;
                }
            }
        } else {
            languageTag = language + "-" + locale.getCountry();
        }
        this.intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageTag);
        // The recognition result returns to the activity with request code 7890.
        this.activity.startActivityForResult(this.intent, 7890);
    }
}
