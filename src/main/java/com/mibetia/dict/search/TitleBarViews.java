/*
 * Holds the word list title bar's views; WordListAdapter.createHeader fills them, and rootLayout
 * is the header it returns.
 */
package com.mibetia.dict.search;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

class TitleBarViews {

	CheckBox selectAllBox;
	ImageButton cancelButton;
	ImageButton deleteButton;
	ImageButton editButton;
	ImageButton exportButton;
	ImageButton sortButton;
	ImageButton historyButton;
	LinearLayout rootLayout;
	final WordListAdapter owner;
	
	TitleBarViews(WordListAdapter owner) {
		this.owner = owner;
	}
}
