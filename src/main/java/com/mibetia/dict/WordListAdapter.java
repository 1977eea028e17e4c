/*
 * List adapter for word results. It forwards counts, items and section indexing to a
 * SearchSourceAdapter and draws each Word into a recycled wordlist_cell row. It also keeps a
 * selection mode and a sorted set of checked row positions, driven by four shared DataSources
 * observables: sourceChanged toggles selection mode, translationChanged checks all or none,
 * historyChanged replaces the results with the checked words, and resultsChanged redraws. The
 * constructor registers with those observables, so release must be called to unregister, while
 * CellCheckedListener writes checkbox changes back into the set.
 */
package com.mibetia.dict;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.search.DataSources;
import com.mibetia.dict.search.SearchSourceAdapter;
import com.mibetia.dict.search.TranslateSource;
import com.mibetia.dict.ui2.Icons;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.SortedSet;
import java.util.TreeSet;

public class WordListAdapter extends BaseAdapter implements SectionIndexer, Observer {
    private SearchSourceAdapter dataSource;
    private boolean selectionMode;
    /**
     * Positions are stored instead of words, so they are valid only for the current results;
     * setDataSource and historyChanged both clear them.
     */
    SortedSet selectedPositions = new TreeSet();
    private int cellMinHeight;
    private int flagPaddingRight;
    /**
     * One listener serves every row and reads the row position from the checkbox tag.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CellCheckedListener(this);

    public WordListAdapter(SearchSourceAdapter source) {
        this.dataSource = source;
        this.cellMinHeight = StaticContextApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.cell_min_height);
        this.flagPaddingRight = StaticContextApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.flag_padding_right);
        // The observables are static, so a registered adapter stays reachable from them until
        // release runs.
        DataSources.resultsChanged.addObserver(this);
        DataSources.sourceChanged.addObserver(this);
        DataSources.translationChanged.addObserver(this);
        DataSources.historyChanged.addObserver(this);
    }

    /**
     * Unregisters from the shared observables, when the screen that shows this adapter is destroyed.
     */
    public void release() {
        DataSources.resultsChanged.deleteObserver(this);
        DataSources.sourceChanged.deleteObserver(this);
        DataSources.translationChanged.deleteObserver(this);
        DataSources.historyChanged.deleteObserver(this);
    }

    /**
     * Switching sources leaves selection mode and drops all checks, since the old positions would
     * point at other words.
     */
    public void setDataSource(SearchSourceAdapter source) {
        this.selectionMode = false;
        this.dataSource = source;
        this.selectedPositions.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return this.dataSource.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return this.dataSource.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return this.dataSource.getSections();
    }

    @Override
    public int getCount() {
        return this.dataSource.getCount();
    }

    @Override
    public Object getItem(int position) {
        return this.dataSource.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return this.dataSource.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellViewHolder cellViewHolder;
        boolean showIcons = true;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.wordlist_cell, null);
            convertView.setMinimumHeight(this.cellMinHeight);
            cellViewHolder = new CellViewHolder(this);
            cellViewHolder.cellView = (WordCellView) convertView.findViewById(R.wordlist_cell.cellView);
            cellViewHolder.flagView = (ImageView) convertView.findViewById(R.wordlist_cell.flagView);
            cellViewHolder.deleteCheckBox = (CheckBox) convertView.findViewById(R.wordlist_cell.deleteCheckBox);
            convertView.setTag(cellViewHolder);
        } else {
            cellViewHolder = (CellViewHolder) convertView.getTag();
        }
        Word word = (Word) getItem(position);
        if (word != null) {
            boolean showArrow = true;
            // Rows from a TranslateSource get no arrow.
            if (this.dataSource instanceof TranslateSource) {
                showArrow = false;
            }
            cellViewHolder.cellView.setDto(word);
            cellViewHolder.cellView.setPosition(position);
            // Alternates 0 and 1 by position; e.g. row 5 gets background 1.
            cellViewHolder.cellView.setBackgroundIdx((byte) (position % 2));
            // Icons show only for order 0 or 1; any other order, negatives included, hides them.
            if (word.getOrder() != 0 && word.getOrder() != 1) {
                showIcons = false;
            }
            cellViewHolder.cellView.setIconsShowing(showIcons);
            cellViewHolder.cellView.setArrowShowing(showArrow);
            // The flag shows only when the source has a footer and the order is not negative; the
            // order then indexes Icons.iconIds, e.g. order 1 uses iconIds[1].
            if (!this.dataSource.hasFooter() || word.getOrder() < 0) {
                cellViewHolder.flagView.setVisibility(View.GONE);
            } else {
                cellViewHolder.flagView.setVisibility(View.VISIBLE);
                cellViewHolder.flagView.setImageResource(Icons.iconIds[word.getOrder()]);
                // The flag gets right padding only when the arrow is shown.
                cellViewHolder.flagView.setPadding(0, 0, showArrow ? this.flagPaddingRight : 0, 0);
            }
            cellViewHolder.deleteCheckBox.setTag(Integer.valueOf(position));
            // Detaching first keeps setChecked from calling back into the listener while the
            // stored checked state is restored on a recycled row.
            cellViewHolder.deleteCheckBox.setOnCheckedChangeListener(null);
            cellViewHolder.deleteCheckBox.setChecked(this.selectedPositions.contains(Integer.valueOf(position)));
            cellViewHolder.deleteCheckBox.setOnCheckedChangeListener(this.checkedListener);
            // Checkboxes are visible only in selection mode, but checked positions are kept either
            // way.
            cellViewHolder.deleteCheckBox.setVisibility(this.selectionMode ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Each sourceChanged notice flips selection mode, so two notices in a row return to normal
        // mode; its data is ignored.
        if (observable == DataSources.sourceChanged) {
            this.selectionMode = !this.selectionMode;
            notifyDataSetChanged();
        } else if (observable == DataSources.translationChanged) {
            // data must be a Boolean: false clears all checks, and true checks every position from
            // 0 to getCount() - 1, e.g. 3 rows give {0, 1, 2}.
            if (!((Boolean) data).booleanValue()) {
                this.selectedPositions.clear();
            } else {
                int count = getCount();
                for (int position = 0; position < count; position++) {
                    this.selectedPositions.add(Integer.valueOf(position));
                }
            }
            notifyDataSetChanged();
        } else if (observable == DataSources.historyChanged) {
            // The set is a TreeSet, so checked words are collected in ascending position order.
            ArrayList checkedItems = new ArrayList();
            for (Integer position : (SortedSet<Integer>) this.selectedPositions) {
                checkedItems.add(getItem(position.intValue()));
            }
            // Positions are cleared before setResults, because they would not match the new result
            // list.
            this.selectedPositions.clear();
            this.dataSource.setResults(checkedItems);
        } else if (observable == DataSources.resultsChanged) {
            notifyDataSetChanged();
        }
    }
}
