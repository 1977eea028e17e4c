/*
 * Keeps the adapter's selectedPositions in step with each row's delete checkbox, using the row
 * position stored as the checkbox tag.
 */
package com.mibetia.dict;

import android.widget.CompoundButton;

class CellCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final WordListAdapter adapter;

    CellCheckedListener(WordListAdapter wordListAdapter) {
        this.adapter = wordListAdapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // The tag must be an Integer; WordListAdapter.getView sets it before attaching this
        // listener.
        int position = (Integer) view.getTag();
        if (isChecked) {
            this.adapter.selectedPositions.add(position);
        } else {
            this.adapter.selectedPositions.remove(position);
        }
    }
}
