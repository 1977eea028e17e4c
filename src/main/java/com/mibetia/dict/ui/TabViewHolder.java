/*
 * Caches a tab cell's views and is stored as the cell's tag by TabAdapter.getView. tab is the
 * bound source, which update matches to refresh the badge label.
 */
package com.mibetia.dict.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetia.dict.AutoResizeTextView;
import com.mibetia.dict.search.SearchSourceAdapter;

class TabViewHolder {
    final TabAdapter adapter;
	TabViewHolder(TabAdapter adapter) {
    this.adapter = adapter;
	}

	AutoResizeTextView badgeText;
	CheckBox enabledCheck;
	ImageView flagImage;
	ImageView icon;
	RelativeLayout tabBackground;
	TextView detailedText;
	SearchSourceAdapter tab;

}
