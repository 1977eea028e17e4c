/*
 * Starts a translation of the trimmed input only when isQueryChanged reports a new query. It
 * disables the translate button until the tab's onTranslated or onError re-enables it.
 */
package com.mibetia.dict.search;

import android.view.View;

import com.mibetia.dict.translate.TranslateTask;
import com.mibetia.dict.translate.TranslationEngine;

class TranslateClickListener implements View.OnClickListener{
	final TranslatorTab tab;
	TranslateClickListener(TranslatorTab tab)
	{
		this.tab=tab;
	}
	public void onClick(View v) {
		
		tab.query = tab.views.inputText.getText().toString().trim();
		if(tab.isQueryChanged()) {
			tab.views.translateButton.setEnabled(false);
	        // currentQuery is recorded before the request starts; onError sets it back to null if
	        // the request fails.
	        tab.currentQuery = tab.query;
			TranslateTask.translate((TranslationEngine) tab.sourceKey, tab.languageIndex, tab.query,tab);			
		}	
	}
}
