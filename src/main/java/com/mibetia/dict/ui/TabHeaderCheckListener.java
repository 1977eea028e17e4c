/*
 * Stores the header checkbox as the tabs-enabled setting, refreshes the tabs, and notifies the
 * adapter so getView rebinds badges, backgrounds and checkboxes for the new setting.
 */
package com.mibetia.dict.ui;

import android.widget.CompoundButton;

import com.mibetia.dict.AppSettings;

class TabHeaderCheckListener implements CompoundButton.OnCheckedChangeListener {
	final DrawerTabAdapter adapter;
	final TabRefreshListener refreshListener;
	final AppSettings settings;

	TabHeaderCheckListener(DrawerTabAdapter adapter, AppSettings settings, TabRefreshListener refreshListener) {
		this.adapter = adapter;
		this.settings = settings;
		this.refreshListener = refreshListener;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		settings.setTabsEnabled(checked);
		refreshListener.refresh();
		adapter.notifyDataSetChanged();
	}
}
