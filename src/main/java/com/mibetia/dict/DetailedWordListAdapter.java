package com.mibetia.dict;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.search.SearchSourceAdapter;

/**
 * Word list with detailed cells and a minimum cell size taken from cell_height and cell_width.
 */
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view2 = super.getView(i, view, viewGroup);
        // Only freshly inflated rows are set up here, because recycled rows keep these settings.
        // The base minimum height is replaced and the cell's top and bottom padding is zeroed.
        if (view == null) {
            CellViewHolder cellViewHolder = (CellViewHolder) view2.getTag();
            cellViewHolder.cellView.setDetailed(true);
            cellViewHolder.cellView.setPadding(cellViewHolder.cellView.getPaddingLeft(), 0, cellViewHolder.cellView.getPaddingRight(), 0);
            view2.setMinimumHeight(this.cellHeight);
            view2.setMinimumWidth(this.cellWidth);
        }
        return view2;
    }
}
