package com.mibetia.dict;

import android.view.View;

import com.mibetia.dict.search.DataSources;
import com.mibetia.dict.search.SearchSourceAdapter;

/**
 * Hidden sources have no visible index, so the source is enabled and the drawer rebuilt to give it
 * a position to select.
 */
class ReferenceButtonListener implements View.OnClickListener {
	final ReferenceActivity activity;

	ReferenceButtonListener(ReferenceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.currentTab != null) {
			DataSources source = DataSources.getInstance();
			SearchSourceAdapter adapter = source.findSameType(activity.currentTab);
			int position = source.indexOfVisible(adapter);
			if(position == -1) {
				adapter.setSourceEnabled(true);
				source.updateVisible();
				activity.tabDrawerHelper.refresh();
				position = source.indexOfVisible(adapter);
			}
			
			activity.tabDrawerHelper.selectPosition(position);
		}
	}

}
