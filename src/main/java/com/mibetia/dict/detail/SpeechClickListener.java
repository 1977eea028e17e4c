package com.mibetia.dict.detail;

import android.view.View;
import android.widget.ImageButton;

import com.mibetia.dict.AppSettings;

class SpeechClickListener implements View.OnClickListener {
	final DetailActivity activity;
	final ImageButton wordButton;
	final ImageButton speechButton;
	final AppSettings settings;
	
	SpeechClickListener(DetailActivity activity, ImageButton wordButton, ImageButton speechButton, AppSettings settings) {
		this.activity = activity;
		this.wordButton = wordButton;
		this.speechButton = speechButton;
		this.settings = settings;
	}
	
	@Override
	public void onClick(View view) {
		if(!wordButton.isSelected()) {
			wordButton.setSelected(true);
			speechButton.setSelected(false);
			// Persists speech mode; in Speech mode a tap sends the whole row text.
			settings.setSpeechModeOnDetail(true);
			activity.setTapMode(TapMode.Speech);
			activity.speechMode = true;
		}
	}
}
