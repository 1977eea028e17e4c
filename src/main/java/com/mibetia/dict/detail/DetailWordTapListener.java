/*
 * Handles taps on words in a detail view. The view's tap mode decides between reading the text
 * aloud through Speaker and looking it up. A failed voice check shows a dialog naming the
 * language, and installs with ads get an upgrade dialog. Otherwise the first search match is
 * recorded as a recent entry and shown in the activity's pager. The listener reads and changes the
 * activity's currentIndex, pagerAdapter and pager directly, and it also shows dialogs from the
 * tap.
 */
package com.mibetia.dict.detail;

import android.app.AlertDialog;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.Speaker;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.lookup.SearchMode;
import com.mibetia.dict.lookup.WordSearcher;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.ui2.UpgradeDialogs;
import com.mibetia.dict.ui2.WordFormatter;
import com.mibetia.dict.wordlists.WordListManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
class DetailWordTapListener implements WordTapListener {
	final DetailActivity activity;
	final DetailView view;
	
	DetailWordTapListener(DetailActivity activity, DetailView view) {
		this.activity = activity;
		this.view = view;
	}
	
	/**
	 * In speech mode the tapped text is read aloud. Otherwise, if ads are off, the text is looked
	 * up and the first match is opened as a recent entry.
	 */
	@Override
	public void onWordTap(String text, int lang)
	{	
		if (this.view.getTapMode() == TapMode.Speech)
		{
			// The voice check is per language, so speak is only called for a language that
			// canSpeak accepts.
			if (Speaker.getInstance().canSpeak(lang)) {
				Speaker.getInstance().speak(this.activity, WordFormatter.format(text), lang);
			} else {
				// A lang of 0 maps to lang0 and any other value to lang1. The resource string is
				// used as a locale code to get the language's display name.
				String langStr = activity.getString((lang == 0) 
						? R.string.lang0 
						: R.string.lang1);
				langStr = new Locale(langStr).getDisplayLanguage();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
				builder.setTitle("Not Available!")
					   .setMessage("Voice for " + langStr + " language is not" +
							   " availble on your device, so it is not possible" +
							   " to say this text!")
				       .setNegativeButton("Aww, I see!", null);
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
		else
		{
			// Installs that show ads get the upgrade dialog instead of the lookup.
			if (AppSettings.getInstance().shouldShowAds()) {
				UpgradeDialogs.showInAppUpgradeDialog(this.activity);
			} else {
				// Only one match is asked for. A null or empty list shows the not-found dialog.
				List<Word> words = WordSearcher.getInstance().searchSync(text, lang, 1, SearchMode.WordTap);
				if (words != null && words.size() > 0) {
					// The current page's word is read before recordRecent changes the pages, so
					// the analytics event pairs the word being viewed with the tapped one. The
					// event label joins the two texts with ';', and the event value is the current
					// word's id.
					Word currentWord = this.activity.currentDetailView().getTranslation();
					Word selectedWord = words.get(0);
					
					// record metrics
			        EasyTracker.getInstance(activity)
						.send(MapBuilder
							.createEvent("detail", 
									"wordtap", 
									(currentWord.getText() + ";" + selectedWord.getText()), 
									currentWord.getId())
							.build());
					
					// select the text
					WordListManager wordManager = WordListManager.getInstance();
					// If currentIndex is unchanged after recordRecent, the live pages are rebound
					// in place. Otherwise the page set changed, so the adapter is notified and the
					// pager is moved afterwards.
					int old = this.activity.currentIndex;
					this.activity.recordRecent(wordManager, selectedWord, false);
					
					// update the viewpager
					if (this.activity.currentIndex == old) {
						// The pages are rebound with the new data first, and then the screen is
						// set from the view now current.
						this.activity.pagerAdapter.refreshPages();
						this.activity.setScreenByView(this.activity.currentView());
					}
					else {
						this.activity.pagerAdapter.notifyDataSetChanged();
						
						// Posted so the page switch runs on a later pass of the UI loop, after the
						// data-set change.
						this.activity.pager.post(new SelectPageRunnable(this));
					}
				}
				else {
					// The not-found dialog quotes the tapped text as given, not the formatted form
					// used for speech.
					AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
					builder.setTitle("Not Found!")
						   .setMessage("The word '" + text + "' could not be found!")
						   .setPositiveButton("That's bad", new DismissDialogListener(this));
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}
	}
}
