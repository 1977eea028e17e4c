/*
 * Lists the visible search sources from DataSources as tab cells. The list's parent is shown only
 * while tabs are enabled, checked both at construction and on each refresh.
 */
package com.mibetia.dict.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.search.DataSources;
import com.mibetia.dict.search.SearchSourceAdapter;

public class SourceListAdapter extends TabAdapter implements TabRefreshListener {

    public SourceListAdapter(ListView listView, TabSelectionListener listener) {
        super(listView, listener);
        final View parent = (View) listView.getParent();
        parent.setVisibility(AppSettings.getInstance().isTabsEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getCount() {
        return DataSources.getInstance().getVisibleCount();
    }

    @Override
    public Object getItem(int position) {
        return DataSources.getInstance().getVisibleSource(position);
    }

    @Override
    protected View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tab_source_cell, null);
    }

    /**
     * Captures the source at the last-used tab before the visible list is recomputed, then stores
     * that source's new index, so the same source stays selected. If it moves from 2 to 1 the
     * setting becomes 1. If it is no longer visible, indexOfVisible gives a negative index and the
     * setting is left unchanged.
     */
    @Override
    public void refresh() {
        final AppSettings settings = AppSettings.getInstance();
        final View parent = (View) listView.getParent();
        parent.setVisibility(settings.isTabsEnabled() ? View.VISIBLE : View.GONE);

        final DataSources sources = DataSources.getInstance();
        SearchSourceAdapter source = sources.getVisibleSource(settings.getLastUsedTab());
        sources.updateVisible();
        int foundIndex = sources.indexOfVisible(source);
        if (foundIndex >= 0) {
            settings.setLastUsedTab(foundIndex);
        }
        notifyDataSetChanged();
    }
}
