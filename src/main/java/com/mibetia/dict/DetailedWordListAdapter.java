/*
 * Variant of WordListAdapter whose rows are drawn in detailed mode, with a minimum row size read
 * once from resources when the adapter is built.
 */
package com.mibetia.dict;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.search.SearchSourceAdapter;

public class DetailedWordListAdapter extends WordListAdapter {
    private int cellWidth;
    private int cellHeight;

    public DetailedWordListAdapter(SearchSourceAdapter source) {
        super(source);
        Resources resources = StaticContextApplication.getAppContext().getResources();
        this.cellHeight = resources.getDimensionPixelSize(R.dimen.cell_height);
        this.cellWidth = resources.getDimensionPixelSize(R.dimen.cell_width);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // Only freshly inflated rows are adjusted; recycled rows already carry these settings from
        // when they were first made.
        if (convertView == null) {
            CellViewHolder cellViewHolder = (CellViewHolder) row.getTag();
            cellViewHolder.cellView.setDetailed(true);
            // Left and right padding are kept, while top and bottom padding are set to zero.
            cellViewHolder.cellView.setPadding(cellViewHolder.cellView.getPaddingLeft(), 0, cellViewHolder.cellView.getPaddingRight(), 0);
            // This replaces the cell_min_height minimum that the base class set on the row.
            row.setMinimumHeight(this.cellHeight);
            row.setMinimumWidth(this.cellWidth);
        }
        return row;
    }
}
