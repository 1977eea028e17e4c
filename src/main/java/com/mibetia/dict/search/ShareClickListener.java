/*
 * Passes the trimmed contents of the input and result fields to TranslatorTab.shareTranslation,
 * which builds and sends the share message.
 */
package com.mibetia.dict.search;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

    final TranslatorTab tab;

    ShareClickListener(TranslatorTab translatorTab) {
        this.tab = translatorTab;
    }

    public void onClick(View v) {
        tab.shareTranslation(tab.views.inputText.getText().toString().trim(), tab.views.resultText.getText().toString()
                .trim());
    }
}
