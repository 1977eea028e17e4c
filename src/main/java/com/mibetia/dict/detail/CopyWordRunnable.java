package com.mibetia.dict.detail;

import android.widget.Toast;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.StaticContextApplication;

/**
 * Copies the pressed word only when ads are off and a press is still recorded.
 */
class CopyWordRunnable implements Runnable {
	final DetailView view;
	
	CopyWordRunnable(final DetailView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		
		// copy the word to clipboard!
		if (!AppSettings.getInstance().shouldShowAds() && null != this.view.pressState) {
			String word = new String(this.view.pressState.drawInfo.text).trim();
			
			// A leading "-" is dropped with the spaces after it, e.g. "- apple" becomes "apple".
			if (word.startsWith("-")) {
				word = word.substring(1).trim();
			}
			
			ClipboardFactory.getInstance().setText(this.view.getContext(), word);
			Toast.makeText(StaticContextApplication.getAppContext(), 
					"Word '" + word + "' has been copied to clipboard", 
					Toast.LENGTH_SHORT).show();
			// actually, it is still select... but only to show green and not select!
			this.view.pressState.longPressed = true;
			// Leaves the item highlighted but not pressed. ClearCopyRunnable clears the press
			// state 3 seconds later.
			this.view.pressState.pending = false;
			this.view.invalidate();
			
		    // clear after 3 seconds...
			this.view.postDelayed(new ClearCopyRunnable(this), 3000);
		}
	}
}
