/*
 * Switches the detail screen to word tap mode. It selects the word button, deselects the speech
 * button, saves the choice in settings, and clears the activity's speechMode flag.
 */
package com.mibetia.dict.detail;

import android.view.View;
import android.widget.ImageButton;

import com.mibetia.dict.AppSettings;

class WordTapClickListener implements View.OnClickListener {
	final DetailActivity activity;
	final ImageButton wordButton;
	final ImageButton speechButton;
	final AppSettings settings;
	
	WordTapClickListener(DetailActivity activity, ImageButton wordButton, ImageButton speechButton, AppSettings settings) {
		this.activity = activity;
		this.wordButton = wordButton;
		this.speechButton = speechButton;
		this.settings = settings;
	}
	
	@Override
	public void onClick(View view) {
		// A click on the already selected button does nothing, so the setting is not written
		// again.
		if(!wordButton.isSelected()) {
			wordButton.setSelected(true);
			speechButton.setSelected(false);
			settings.setSpeechModeOnDetail(false);
			activity.setTapMode(TapMode.WordTap);
			activity.speechMode= false;
		}
	}
}
