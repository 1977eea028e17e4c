package com.mibetia.dict.detail;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mibetia.dict.model.Word;

import java.util.List;

/**
 * Handles the phrase search result for a DetailActivity.
 */
class PhraseResultHandler extends Handler {
	final DetailActivity activity;
	
	/**
	 * Creates a handler configured to interact with the specified DetailActivity.
	 * @param activity the activity showing the phrases
	 */
	PhraseResultHandler(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		DetailView detailView = this.activity.currentDetailView();
		// Locks on the activity's handler object.
		synchronized(activity.handler) {
			// A result is applied only while the activity still waits for the same word the view
			// shows. Otherwise the stale result is dropped.
			if(detailView != null && activity.currentTranslation != null && detailView.getTranslation() != null && activity.currentTranslation.equals(detailView.getTranslation())) {
				List phrases = (List) msg.obj;
				
				// Skip the first phrase if it has the same rank as the shown word.
				if(phrases != null && phrases.size() != 0 && ((Word)phrases.get(0)).getRank() == detailView.getTranslation().getRank()) {
					// subList returns a view backed by the original list.
					phrases = phrases.subList(1, phrases.size());
				}
					
				detailView.setPhraseSearch(false);
				detailView.setPhrases(phrases);
				activity.getPhraseProgress(activity.currentView()).setVisibility(View.GONE);
				// Clearing the pending word makes any later result for it be ignored.
				activity.currentTranslation = null;
			}
		}
	}
}
