/*
 * Adapter for searches in one dictionary direction, picked by the integer key and backed by
 * WordSearcher. Each keystroke is delayed 500 ms through one of two tasks. While active, it sends
 * a search request whose results arrive in SmartSearchResultHandler; while inactive, it sends only
 * a count request, answered in SmartSearchCountHandler, whose number feeds the tab label. Nothing
 * is queried until languageChanged sets loaded; earlier queries wait in pendingQuery for update or
 * activate. The package-visible fields are state shared with those handlers and tasks.
 */
package com.mibetia.dict.search;

import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.lookup.SearchMode;
import com.mibetia.dict.lookup.WordSearcher;
import com.mibetia.dict.ui2.Icons;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class SmartSearchSource extends ResultAdapterBase implements Observer {
    /**
     * Both handlers bind to the constructing thread's looper and also carry the delayed tasks, so
     * replies and tasks run on that thread.
     */
    final Handler resultHandler = new SmartSearchResultHandler(this);
    final Handler countHandler = new SmartSearchCountHandler(this);
    /**
     * Result count of last query.
     */
    int resultCount;
    /**
     * Query typed while inactive or before loading; activate or update runs it.
     */
    String pendingQuery;
    /**
     * Results.
     */
    ArrayList results;
    /**
     * True from the search request until its reply arrives; getItem shows a processing row
     * meanwhile.
     */
    boolean searching;
    /**
     * Set by the languageChanged notification; every WordSearcher call here waits on it.
     */
    boolean loaded;
    private final SmartSearchDelayedTask countTask = new SmartSearchDelayedTask(this);
    private final SmartSearchRequestTask resultTask = new SmartSearchRequestTask(this);

    public SmartSearchSource(final Integer source) {
        super(source);
        DataSources.languageChanged.addObserver(this);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // At least 1, so an empty state still has a row for getItem's placeholder.
        return results == null || results.isEmpty() ? 1 : results.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // When unloaded, returns the no-database row. When loaded, returns the result at position,
        // or else a processing row while searching, or else a no-result row. For example, null
        // results with searching false give one no-result row.
        return loaded ? results != null && position < results.size() ? results.get(position)
                : searching ? buildProcessingItem() : buildNoResultItem() : buildNoDatabaseItem();
    }


    /* (non-Javadoc)
     * @see android.widget.SectionIndexer#getPositionForSection(int)
     */
    @Override
    public int getPositionForSection(int section) {
        // This source has no section index, so the three section methods return fixed values.
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.SectionIndexer#getSectionForPosition(int)
     */
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.SectionIndexer#getSections()
     */
    @Override
    public Object[] getSections() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.mibetia.dict.search.SearchSourceAdapter#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        final String query = s.toString();
        if (isActive()) {
            // Removing the queued task before reposting restarts the 500 ms wait, so only the last
            // text within that window is searched; scheduleTracking likewise keeps only the last
            // query.
            resultHandler.removeCallbacks(resultTask);
            resultTask.query = query;
            resultHandler.postDelayed(resultTask, 500);
            scheduleTracking("smart", query, (Integer) getSource());
        } else {
            // Inactive tabs only count matches, and the count appears in the label.
            countHandler.removeCallbacks(countTask);
            countTask.query = query;
            countHandler.postDelayed(countTask, 500);

        }
    }

    /* (non-Javadoc)
     * @see com.mibetia.dict.search.SearchSourceAdapter#activate()
     */
    @Override
    public void activate() {
        super.activate();
        // Runs a query left pending while inactive. If none differs from currentQuery, the pending
        // value is dropped.
        if (!TextUtils.isEmpty(pendingQuery) && !pendingQuery.equals(currentQuery)) {
            // Has a pending query
            if (loaded) {
                currentQuery = pendingQuery;
                searching = true;
                WordSearcher.getInstance().searchAsync(currentQuery, ((Integer) sourceKey).intValue(), resultHandler,
                        SearchMode.Simple);
                scheduleTracking("smart", currentQuery, (Integer) getSource());
                DataSources.resultsChanged.notifyObservers();
            }
        } else
            pendingQuery = null;
    }

    /* (non-Javadoc)
     * @see com.mibetia.dict.search.SearchSourceAdapter#getThemeAttr()
     */
    @Override
    public int getThemeAttr() {
        return R.attr.tabicon_smartsearch;
    }


    /* (non-Javadoc)
     * @see com.mibetia.dict.search.SearchSourceAdapter#getTitleId()
     */
    @Override
    public int getTitleId() {
        return Icons.iconIds[((Integer) sourceKey).intValue()];
    }

    @Override
    public String getLabel() {
        // Shows the total from the last result or count reply, and 0 before any reply.
        return String.valueOf(resultCount);
    }

    @Override
    public String getDescription() {
        Resources res = StaticContextApplication.getAppContext().getResources();
        return res.getString(R.string.datasource_desc_smartsearch,
                res.getString((((Integer) sourceKey).intValue() == 0 ? R.string.wcLang0 : R.string.wcLang1)));
    }

    /* (non-Javadoc)
     * @see com.mibetia.dict.search.SearchSourceAdapter#isSourceEnabled()
     */
    @Override
    public boolean isSourceEnabled() {
        // Disabled by default, while LiveSearchSource defaults to enabled.
        return AppSettings.getInstance().getBooleanForClass(getClass(),
                (Integer) sourceKey, false);
    }

    @Override
    public void setSourceEnabled(boolean checked) {
        AppSettings.getInstance().setBooleanForClass(getClass(), (Integer) sourceKey, checked);
    }

    /* (non-Javadoc)
     * @see com.mibetia.dict.search.SearchSourceAdapter#getDescriptionId()
     */
    @Override
    public int getDescriptionId() {
        return ((Integer) sourceKey).intValue() == 0 ? R.string.wcLang0 : R.string.wcLang1;
    }

    /* (non-Javadoc)
     * @see com.mibetia.dict.search.SearchSourceAdapter#getIconId()
     */
    @Override
    public int getIconId() {
        // Returns the opposite language string from getDescriptionId: key 0 gives wcLang1.
        return ((Integer) sourceKey).intValue() == 0 ? R.string.wcLang1 : R.string.wcLang0;
    }

    /* (non-Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable observable, Object data) {
        // Reacts only to languageChanged. It marks the data loaded and then handles any pending
        // query: a full search when active, otherwise a post of countTask.
        if (observable == DataSources.languageChanged) {
            loaded = true;
            if (!TextUtils.isEmpty(pendingQuery) && !pendingQuery.equals(currentQuery)) {
                if (isActive()) {
                    currentQuery = pendingQuery;
                    WordSearcher.getInstance().searchAsync(currentQuery, ((Integer) sourceKey).intValue(), resultHandler,
                            SearchMode.Simple);
                } else
                    countHandler.post(countTask);
            } else
                pendingQuery = null;
        }
    }

}
