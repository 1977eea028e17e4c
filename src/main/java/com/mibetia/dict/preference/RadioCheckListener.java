/*
 * Forwards each check change in the radio group to the owning RadioGroupPreference, which stores
 * the choice as 0 or 1.
 */
package com.mibetia.dict.preference;

import android.widget.RadioGroup;

class RadioCheckListener implements android.widget.RadioGroup.OnCheckedChangeListener {

	final RadioGroupPreference owner;

	RadioCheckListener(RadioGroupPreference owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		owner.saveChoice(checkedId);
	}
}
