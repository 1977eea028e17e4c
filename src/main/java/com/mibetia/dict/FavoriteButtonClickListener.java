/*
 * Toggles whether the shared translation is in the Favorites word list, with the button's selected
 * state as the only record of membership.
 */
package com.mibetia.dict;

import android.view.View;
import android.widget.ImageButton;

import com.mibetia.dict.model.Word;
import com.mibetia.dict.wordlists.WordListManager;
import com.mibetia.dict.wordlists.WordListType;

class FavoriteButtonClickListener implements View.OnClickListener {
    final ShareTranslateActivity activity;
    final ImageButton favoriteButton;
    final WordListManager wordLists;
    final Word translation;

    FavoriteButtonClickListener(ShareTranslateActivity shareTranslateActivity, ImageButton imageButton, WordListManager wordListManager, Word word) {
        this.activity = shareTranslateActivity;
        this.favoriteButton = imageButton;
        this.wordLists = wordListManager;
        this.translation = word;
    }

    @Override
    public void onClick(View view) {
        // The state is flipped first, so the check below reads the new state: selected adds the
        // word, unselected removes it.
        this.favoriteButton.setSelected(!this.favoriteButton.isSelected());
        // The word list itself is never read, so the button must start in the correct selected
        // state for the toggle to match the list.
        if (this.favoriteButton.isSelected()) {
            this.wordLists.addWord(WordListType.Favorites, this.translation, false);
        } else {
            this.wordLists.removeWord(WordListType.Favorites, this.translation);
        }
    }

}
