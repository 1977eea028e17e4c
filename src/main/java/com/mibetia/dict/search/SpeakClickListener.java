package com.mibetia.dict.search;

import android.view.View;

import com.mibetia.dict.Speaker;
import com.mibetia.dict.StaticContextApplication;

class SpeakClickListener implements View.OnClickListener {

    final TranslatorTab tab;

    SpeakClickListener(TranslatorTab translatorTab) {
        this.tab = translatorTab;
    }

    public void onClick(View v) {
        final String text = tab.views.resultText.getText().toString().trim();
        // 1 - languageIndex is the target language, the same one getIconId labels. The text comes
        // from resultText, the result field.
        Speaker.getInstance().speak(StaticContextApplication.getAppContext(), text, 1 - tab.languageIndex);
    }
}
