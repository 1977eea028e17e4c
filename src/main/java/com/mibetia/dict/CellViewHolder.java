/*
 * Holds the views of one word list row, so a recycled row can be rebound without repeating
 * findViewById lookups.
 */
package com.mibetia.dict;

import android.widget.CheckBox;
import android.widget.ImageView;

public class CellViewHolder {
    final WordListAdapter adapter;
    WordCellView cellView;
    ImageView flagView;
    CheckBox deleteCheckBox;

    protected CellViewHolder(WordListAdapter wordListAdapter) {
        this.adapter = wordListAdapter;
    }
}
