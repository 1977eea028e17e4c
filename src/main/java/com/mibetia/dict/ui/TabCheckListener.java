/*
 * Applies a cell's checkbox to the source stored in its tag. If unchecking would leave no source
 * enabled, it turns the checkbox and source back on, so unchecking the last enabled source is
 * undone.
 */
package com.mibetia.dict.ui;

import android.widget.CompoundButton;

import com.mibetia.dict.search.DataSources;
import com.mibetia.dict.search.SearchSourceAdapter;

class TabCheckListener implements CompoundButton.OnCheckedChangeListener {
	final TabAdapter adapter;
	TabCheckListener(TabAdapter adapter) {
		this.adapter =adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		SearchSourceAdapter source = (SearchSourceAdapter) compoundButton.getTag();
		if (source != null) {
			source.setSourceEnabled(checked);
			if (!checked && DataSources.getInstance().getEnabledCount() == 0) {
				compoundButton.setChecked(true);
				source.setSourceEnabled(true);
			}
		}
	}
}
