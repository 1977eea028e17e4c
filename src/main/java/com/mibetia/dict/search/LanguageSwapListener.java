/*
 * Swaps translation direction: it flips the tab's language index, saves it in AppSettings,
 * relabels both ends of the bar and exchanges the input and result texts.
 */
package com.mibetia.dict.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.enghun.free.R;

class LanguageSwapListener implements View.OnClickListener {
	final TranslatorTab owner;
	final View barView;
	
	LanguageSwapListener(TranslatorTab owner, View barView) {
		this.owner = owner;
		this.barView = barView;
	}
	
	@Override
	public void onClick(View v) {
		// Subtracting from 1 maps index 0 to 1 and 1 to 0.
		owner.languageIndex = 1 - owner.languageIndex;
		AppSettings.getInstance().setActualLang(owner.languageIndex);
		TextView leftText = (TextView) barView.findViewById(R.langChangeBar.fromLangText);
		TextView rightText = (TextView) barView.findViewById(R.langChangeBar.toLangText);
		leftText.setText(owner.getDescriptionId());
		rightText.setText(owner.getIconId());
		
		// Texts are swapped only when the result is non-blank after trimming, so a lone input is
		// not erased; both sides are stored trimmed.
		String leftStr = owner.views.resultText.getText().toString().trim();
		if(!TextUtils.isEmpty(leftStr)) {
			String rightStr = owner.views.inputText.getText().toString().trim();
			owner.views.inputText.setText(leftStr);
			owner.views.resultText.setText(rightStr);
		}
	}

}
