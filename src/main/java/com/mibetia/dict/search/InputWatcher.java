/*
 * Keeps the translate, share and speak buttons in step with the input field: all three are enabled
 * while it holds any character and disabled once it is empty.
 */
package com.mibetia.dict.search;

import android.text.Editable;
import android.text.TextWatcher;

class InputWatcher implements TextWatcher {

    final TranslatorTab tab;

    InputWatcher(TranslatorTab translatorTab) {
        this.tab = translatorTab;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace alone counts as content here, although TranslateClickListener trims the text
        // before using it.
        boolean enabled = s.length() > 0;
        tab.setButtonEnabled(tab.views.translateButton, enabled);
        tab.setButtonEnabled(tab.views.shareButton, enabled);
        tab.setButtonEnabled(tab.views.speakButton, enabled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
