/*
 * On click, selects in the activity's tab drawer the adapter that DataSources.findSameType returns
 * for the current tab; it does nothing while no tab is current.
 */
package com.mibetia.dict;

import android.view.View;

import com.mibetia.dict.search.DataSources;
import com.mibetia.dict.search.SearchSourceAdapter;

class ReferenceButtonListener implements View.OnClickListener {
	final ReferenceActivity activity;

	ReferenceButtonListener(ReferenceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.currentTab != null) {
			DataSources dataSources = DataSources.getInstance();
			SearchSourceAdapter adapter = dataSources.findSameType(activity.currentTab);
			int position = dataSources.indexOfVisible(adapter);
			// A position of -1 means the adapter is not among the visible sources, so it is
			// enabled, the visible list and drawer are rebuilt, and its position is looked up
			// again.
			if(position == -1) {
				adapter.setSourceEnabled(true);
				dataSources.updateVisible();
				activity.tabDrawerHelper.refresh();
				position = dataSources.indexOfVisible(adapter);
			}
			
			activity.tabDrawerHelper.selectPosition(position);
		}
	}

}
