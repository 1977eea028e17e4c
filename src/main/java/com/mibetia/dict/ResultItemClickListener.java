/*
 * Opens the tapped search result: wiki results go to openWikiPage, and all others go to
 * handleEntry, with the current tab deciding whether recents are updated.
 */
package com.mibetia.dict;

import android.view.View;
import android.widget.AdapterView;

import com.mibetia.dict.model.Word;
import com.mibetia.dict.model.WordSource;

class ResultItemClickListener implements AdapterView.OnItemClickListener {
    final ReferenceActivity activity;

    ResultItemClickListener(ReferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Word word = (Word) adapterView.getItemAtPosition(position);
        // Null items and items whose order is -1 are ignored.
        if (word != null && word.getOrder() != -1) {
            if (word.getSource() == WordSource.SourceWiki) {
                this.activity.openWikiPage(word);
            } else if (word != null) {
                this.activity.handleEntry(word, activity.currentTab.shouldUpdateRecents());
            }
        }
    }

}
