/*
 * Switches the detail screen to speech tap mode. It selects the speech button, deselects the word
 * button, saves the choice in settings, and updates the activity's tap mode and speechMode flag.
 */
package com.mibetia.dict.detail;

import android.view.View;
import android.widget.ImageButton;

import com.mibetia.dict.AppSettings;

class SpeechClickListener implements View.OnClickListener {
	final DetailActivity activity;
	final ImageButton speechButton;
	final ImageButton wordButton;
	final AppSettings settings;
	
	SpeechClickListener(DetailActivity activity, ImageButton speechButton, ImageButton wordButton, AppSettings settings) {
		this.activity = activity;
		this.speechButton = speechButton;
		this.wordButton = wordButton;
		this.settings = settings;
	}
	
	@Override
	public void onClick(View view) {
		// A click on the already selected button does nothing, so the setting is not written
		// again.
		if(!speechButton.isSelected()) {
			speechButton.setSelected(true);
			wordButton.setSelected(false);
			settings.setSpeechModeOnDetail(true);
			activity.setTapMode(TapMode.Speech);
			activity.speechMode = true;
		}
	}
}
