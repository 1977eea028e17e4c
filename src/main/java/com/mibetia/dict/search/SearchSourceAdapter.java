package com.mibetia.dict.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.mibetia.dict.StaticContextApplication;

import java.util.List;

/**
 * Source adapter for Tab sources.
 */
public abstract class SearchSourceAdapter extends BaseAdapter implements TextWatcher, SectionIndexer {
    /**
     * Set by activate() and cleared by deactivate(); subclasses check it to decide whether to
     * search or only count.
     */
    private boolean searchActive;

    /**
     * Main thread handler.
     */
    protected static final Handler uiHandler;
    private final AnalyticsRunnable trackingTask;

    static {
        // Handler() binds to the Looper of the thread that first loads this class, so that must be
        // the main thread.
        uiHandler = new Handler();
    }

    /**
     * Current query string.
     */
    protected String currentQuery;

    {
        // One reusable task per adapter, so scheduleTracking can cancel the previous event before
        // queueing a new one.
        trackingTask = new AnalyticsRunnable(this);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public abstract int getCount();

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public abstract Object getItem(int position);

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same id refers to a different item after the list
        // contents change.
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // These adapters are not rendered through getView; calling it always throws.
        throw new RuntimeException("This method should not be called!");
    }

    /* (non-Javadoc)
     * @see android.widget.SectionIndexer#getPositionForSection(int)
     */
    @Override
    public abstract int getPositionForSection(int section);

    /* (non-Javadoc)
     * @see android.widget.SectionIndexer#getSectionForPosition(int)
     */
    @Override
    public abstract int getSectionForPosition(int position);

    /* (non-Javadoc)
     * @see android.widget.SectionIndexer#getSections()
     */
    @Override
    public abstract Object[] getSections();

    /* (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /* (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /* (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Marks the tab as active.
     */
    public void activate() {
        searchActive = true;
    }

    /**
     * Tab is now hidden.
     */
    public void onHide() {

    }

    /**
     * Marks the tab as inactive.
     */
    public void deactivate() {
        searchActive = false;
    }

    /**
     * Tab is now visible.
     */
    public void onShow() {

    }

    /**
     * @return Returns true if tab is active.
     */
    public boolean isActive() {
        return searchActive;
    }

    /**
     * Returns theme attribute for tab.
     *
     * @return Attribute ID.
     */
    public int getThemeAttr() {
        // 0 means no theme attribute, and getStyleResId then returns 0 without touching the theme.
        return 0;
    }

    /**
     * Resolves the theme attribute of the tab.
     *
     * @return Resource ID.
     */
    public int getStyleResId() {
        int result = 0;
        int themeAttr = getThemeAttr();
        // Only positive attribute ids are resolved.
        if (themeAttr > 0) {
            Context topContext = StaticContextApplication.getTopContext();
            if (topContext != null) { // TODO: Why is it null sometimes?
                TypedArray a = topContext.getTheme().obtainStyledAttributes(new int[]{themeAttr});
                // Yields 0 when the theme has no resource reference for the attribute.
                result = a.getResourceId(0, 0);
                a.recycle();
            }
        }
        return result;
    }

    /**
     * Get title icon resource identifier.
     *
     * @return Resource ID.
     */
    public int getTitleId() {
        return 0;
    }

    /**
     * Returns label for Tab.
     *
     * @return String.
     */
    public String getLabel() {
        return "";
    }

    /**
     * Set results.
     *
     * @param results Results.
     */
    public void setResults(List results) {

    }

    /**
     * Returns last position with the source.
     *
     * @return Position.
     */
    public int getPosition() {
        return 0;
    }

    /**
     * Sets last position with the source.
     *
     * @param position Position
     */
    public void setPosition(int position) {
    }


    /**
     * Set enablement state of source.
     */
    public abstract void setSourceEnabled(boolean checked);

    /**
     * Returns true if the source has a footer.
     */
    public boolean hasFooter() {
        return false;
    }

    public View createHeader(ViewGroup container) {
        return null;
    }

    public View createFooter(ViewGroup container) {
        return null;
    }

    public View.OnClickListener getClickListener(View languageBar) {
        return null;
    }


    /**
     * Returns enablement status of source.
     */
    public abstract boolean isSourceEnabled();

    /**
     * Returns false for tabs whose opened results must not update recents (the word lists).
     */
    public boolean isEnabled() {
        return true;
    }

    public String getDescription() {
        return null;
    }

    public int getDescriptionId() {
        // -1 is the default; subclasses return a string resource id instead.
        return -1;
    }

    public int getIconId() {
        return -1;
    }

    /**
     * Returns the key of the source; null when the tab has none.
     */
    public Object getSource() {
        return null;
    }

    /**
     * True when opening a result of this tab moves it up in recents: every tab but the word
     * lists, whose isEnabled() is false.
     */
    public boolean shouldUpdateRecents() {
        return isEnabled();
    }

    public void onDetach() {
    }

    /**
     * Sends at most one analytics event per burst of calls: each call cancels the queued one and
     * restarts the 3 s delay. Calls at 0 s and 2 s send a single event at 5 s, with the data from
     * the second call.
     */
    public void scheduleTracking(String event, String query, final int value) {
        // Cancel first so the single shared task is never queued twice.
        uiHandler.removeCallbacks(trackingTask);
        trackingTask.setEventData(event, query, value);
        uiHandler.postDelayed(trackingTask, 3000);
    }

}
