/*
 * Select-all checkbox handler; it notifies DataSources.translationChanged with the new checked
 * state as the argument.
 */
package com.mibetia.dict.search;

import android.widget.CompoundButton;

class SelectAllListener implements CompoundButton.OnCheckedChangeListener {

	final WordListAdapter owner;
	
	SelectAllListener(WordListAdapter owner) {
		this.owner = owner;
	}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			DataSources.translationChanged.notifyObservers(isChecked);
		}
	}
