/*
 * Toggles the current detail page's word in the Favorites word list when the button is clicked. It
 * keeps the page's flag and the button's selected state in step and sends an analytics event for
 * each outcome. Removal is unconditional. Adding is unconditional when ads are off. When ads are
 * shown, the list must load and hold fewer than 20 words, otherwise the upgrade dialog appears
 * instead.
 */
package com.mibetia.dict.detail;

import android.util.Log;
import android.view.View;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.ui2.UpgradeDialogs;
import com.mibetia.dict.wordlists.WordListManager;
import com.mibetia.dict.wordlists.WordListType;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.List;

class FavoriteClickListener implements View.OnClickListener {
	final DetailActivity activity;
	
	FavoriteClickListener(final DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		final DetailView detailView = this.activity.currentDetailView();
		final Word word = detailView.getTranslation();
		final EasyTracker tracker = EasyTracker.getInstance(this.activity);
		
		if (detailView.isInFavorites()) 
		{
			WordListManager.getInstance().remove(WordListType.Favorites, word);
			detailView.setInFavorites(false);
			// The selected state is read back from the view, so the button mirrors the stored
			// flag.
			v.setSelected(detailView.isInFavorites());
			tracker.send(
				MapBuilder
					.createEvent("detail", 
							"favorites_remove", 
							word.getText(), 
							word.getId())
					.build());
		} 
		else 
		{
			if (AppSettings.getInstance().shouldShowAds()) {
				List<Word> favorites = null;
				
				// A failure to load the list is only logged; favorites then stays null, which
				// leads to the limit dialog below.
				try {
					favorites = WordListManager.getInstance().getWords(WordListType.Favorites);
				} catch (Exception e) {
					Log.e(DetailActivity.TAG, "Error while getting favorites", e);
				}
				
				// With 19 favorites the word is added; with 20 or more the limit dialog is shown
				// instead.
				if (favorites != null && favorites.size() < 20) {
					// add it to favorites
					WordListManager.getInstance().add(WordListType.Favorites, word);
					detailView.setInFavorites(true);
					v.setSelected(detailView.isInFavorites());
					tracker.send(
							MapBuilder
								.createEvent("detail", 
										"favorites_add", 
										word.getText(), 
										word.getId())
										.build());
				} 
				else {
					UpgradeDialogs.showFavoritesLimitDialog(this.activity);
					
					tracker.send(
							MapBuilder
								.createEvent("detail", 
										"favorites_limit", 
										word.getText(), 
										word.getId())
								.build());
				}
			} else {
				// add it to favorites
				WordListManager.getInstance().add(WordListType.Favorites, word);
				detailView.setInFavorites(true);
				v.setSelected(detailView.isInFavorites());
				tracker.send(
					MapBuilder
						.createEvent("detail", 
								"favorites_add", 
								word.getText(), 
								word.getId())
						.build());
			}
		}
	}
}
