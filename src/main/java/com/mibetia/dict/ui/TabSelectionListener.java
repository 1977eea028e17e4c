/*
 * Receives the source chosen in TabAdapter.onItemClick, and a selected dictionary word.
 */
package com.mibetia.dict.ui;

import com.mibetia.dict.search.SearchSourceAdapter;
import com.mibetia.dict.model.Word;

public interface TabSelectionListener {
    void onTabSelected(SearchSourceAdapter searchSourceAdapter);
    void onDictionarySelected(Word selectedWord);
}
