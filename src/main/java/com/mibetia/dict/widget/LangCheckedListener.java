/*
 * Passes each change in the language radio group to WidgetLangPreference.saveLanguage, which
 * stores the matching language index and swaps the flag image.
 */
package com.mibetia.dict.widget;

import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

class LangCheckedListener implements OnCheckedChangeListener {

	private final WidgetLangPreference preference;
	
	LangCheckedListener(WidgetLangPreference preference) {
		this.preference = preference;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		preference.saveLanguage(checkedId);
	}

}
