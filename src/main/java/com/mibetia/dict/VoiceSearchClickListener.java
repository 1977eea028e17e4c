package com.mibetia.dict;

import android.content.Intent;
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
        String string;
        int i;
        this.intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        int i2 = 0;
        // Source 0 speaks lang0 and any other Integer source lang1. Tabs without an Integer source
        // default to lang0.
        Object source = activity.currentTab instanceof ResultAdapterBase ? ((ResultAdapterBase) activity.currentTab).getSource() : null;
        if (source instanceof Integer) {
            if (((Integer) source).intValue() == 0) {
                i2 = 1;
            }
            if (i2 != 0) {
                i = R.string.lang0;
            } else {
                i = R.string.lang1;
            }
        } else {
            i = R.string.lang0;
        }
        Locale locale = new Locale(this.activity.getString(i));
        String language = locale.getLanguage();
        // A bare language gets the device country only if the platform has that exact pair. For
        // example, "en" with country "GB" gives "en-GB", otherwise just "en".
        if (locale.getCountry() == null || locale.getCountry().length() == 0) {
            Locale[] availableLocales = Locale.getAvailableLocales();
            String country = Locale.getDefault().getCountry();
            string = language;
            for (Locale available : availableLocales) {
                if (language.equalsIgnoreCase(available.getLanguage()) && country.equalsIgnoreCase(available.getCountry())) {
                    string = language + "-" + country;
                    break;
                }
            }
        } else {
            string = language + "-" + locale.getCountry();
        }
        this.intent.putExtra("android.speech.extra.LANGUAGE", string);
        // The recognized speech comes back through onActivityResult with request code 7890.
        this.activity.startActivityForResult(this.intent, 7890);
    }
}
