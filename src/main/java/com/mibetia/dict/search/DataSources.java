/*
 * Keeps one lazily filled list of every search source, plus the subset shown as tabs, and exposes
 * static observables that sources and UI use to signal each other. The count and get accessors
 * fill the lists on first use through loadSources, which builds the fixed set of sources and then
 * derives the visible list from settings. reset detaches and drops all sources, so the next of
 * those accessors builds fresh ones. Each observable is a ChangeNotifier, so notifyObservers
 * reaches observers without a prior setChanged call.
 */
package com.mibetia.dict.search;

import android.text.TextWatcher;
import android.widget.EditText;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.translate.TranslationEngine;
import com.mibetia.dict.wiki.WikiSource;
import com.mibetia.dict.wordlists.WordListType;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Singleton class for creating and holding data sources. Also handles notifications across components.
 */
public class DataSources {

    /**
     * Word index has changed.
     */
    public static final Observable wordIndexChanged = new ChangeNotifier();

    /**
     * Contents of source has changed.
     */
    public static final Observable itemChanged = new ChangeNotifier();

    /**
     * Results have changed.
     */
    public static final Observable resultsChanged = new ChangeNotifier();

    public static final Observable sourceChanged = new ChangeNotifier();

    public static final Observable translationChanged = new ChangeNotifier();

    public static final Observable filterChanged = new ChangeNotifier();

    public static final Observable historyChanged = new ChangeNotifier();

    public static final Observable languageChanged = new ChangeNotifier();

    /**
     * Created eagerly at class load, together with languageNames, so the application context must
     * already be set when DataSources is first touched.
     */
    private static final DataSources instance = new DataSources();
    /**
     * Compared case-insensitively against both language names by hasSourceLanguage.
     */
    private static String[] languageCodes = {"eo", "la", "hr"};
    /**
     * Resolved from resources once at class load.
     */
    private static String[] languageNames = {
            StaticContextApplication.getAppContext().getString(R.string.lang0),
            StaticContextApplication.getAppContext().getString(R.string.lang1)
    };
    /**
     * Holds all sources in tab order as a raw List of SearchSourceAdapter, hence the casts
     * throughout.
     */
    private List sources;
    /**
     * Subset of sources in the same order; only updateVisible rebuilds it.
     */
    private List visibleSources;

    {
        sources = new ArrayList();
        visibleSources = new ArrayList();
    }

    private DataSources() {
    }

    public static final DataSources getInstance() {
        return instance;
    }

    /**
     * Appends the fixed source set in tab order, which is the order getSource and indexOf use. The
     * Bing TranslateSource is added only when neither language name matches an entry in
     * languageCodes.
     */
    private void addSources() {
        sources.add(new LiveSearchSource(0));
        sources.add(new LiveSearchSource(1));
        sources.add(new SmartSearchSource(0));
        sources.add(new SmartSearchSource(1));
        sources.add(new TranslateSource(TranslationEngine.GoogleTranslate));
        if (!hasSourceLanguage()) {
            sources.add(new TranslateSource(TranslationEngine.BingTranslate));
        }
        sources.add(new TranslatorTab(TranslationEngine.GoogleTranslate));
        sources.add(new WikiAdapter(WikiSource.Wikipedia));
        sources.add(new WordListAdapter(WordListType.Recents));
        sources.add(new WordListAdapter(WordListType.Favorites));
    }

    /**
     * Callers invoke this only when sources is empty, so it never duplicates entries.
     */
    private void loadSources() {
        addSources();
        updateVisible();
    }

    /**
     * Calls onDetach on every source before clearing both lists; the next lazy accessor then
     * builds new instances.
     */
    public void reset() {
        for (Object entry : sources) {
            SearchSourceAdapter source = (SearchSourceAdapter) entry;
            source.onDetach();
        }
        sources.clear();
        visibleSources.clear();
    }

    /**
     * Registers every source as a TextWatcher, including hidden ones. It does not load sources, so
     * calling it before any lazy accessor adds no watchers.
     */
    public void addTextWatchers(EditText etSearch) {
        for (Object source : sources) {
            etSearch.addTextChangedListener((TextWatcher) source);
        }

    }

    /**
     * Returns count of visible sources.
     *
     * @return Source count.
     */
    public int getVisibleCount() {
        if (sources.isEmpty()) {
            loadSources();
        }
        return visibleSources.size();
    }

    /**
     * Returns count of enabled sources.
     */
    public int getEnabledCount() {
        // Counts over the current list without loading it, so it returns 0 before the first load
        // or after reset.
        int result = 0;
        for (int i = 0; i < sources.size(); i++)
            if (((SearchSourceAdapter) sources.get(i)).isSourceEnabled())
                result++;
        return result;
    }

    /**
     * Returns visible source object.
     *
     * @param index Index.
     * @return Source object.
     */
    public SearchSourceAdapter getVisibleSource(int index) {
        if (sources.isEmpty()) {
            loadSources();
        }
        return (SearchSourceAdapter) visibleSources.get(index);
    }

    /**
     * Returns the count of all sources.
     *
     * @return Source count.
     */
    public int getSourceCount() {
        if (sources.isEmpty()) {
            loadSources();
        }
        return sources.size();
    }

    /**
     * Returns source indexed by index.
     *
     * @param index Index.
     * @return Source object.
     */
    public SearchSourceAdapter getSource(int index) {
        if (sources.isEmpty()) {
            loadSources();
        }
        return (SearchSourceAdapter) sources.get(index);
    }

    /**
     * When tabs are enabled, only sources whose isSourceEnabled is true become visible; otherwise
     * every source is visible. It calls addSources directly because loadSources would call back
     * into this method.
     */
    public void updateVisible() {
        if (sources.isEmpty()) {
            addSources();
        }
        visibleSources.clear();
        if (AppSettings.getInstance().isTabsEnabled())
            for (Object entry : sources) {
                SearchSourceAdapter source = (SearchSourceAdapter) entry;
                if (source.isSourceEnabled())
                    visibleSources.add(source);
            }
        else
            visibleSources.addAll(sources);
    }

    /**
     * Returns -1 for a source that is not visible, for example a disabled source while tabs are
     * enabled.
     */
    public int indexOfVisible(SearchSourceAdapter source) {
        return visibleSources.indexOf(source);
    }

    public int indexOf(SearchSourceAdapter source) {
        return sources.indexOf(source);
    }

    /**
     * Returns another source of the same class, or null.
     */
    public SearchSourceAdapter findSameType(SearchSourceAdapter source) {
        // Matches the exact runtime class, not subclasses, and skips the given object by equals.
        // For example, the SmartSearchSource for key 0 yields the one for key 1. The first match
        // in list order wins.
        SearchSourceAdapter result = null;
        for (Object entry : sources) {
            SearchSourceAdapter current = (SearchSourceAdapter) entry;
            if (current.getClass().equals(source.getClass()) && (!current.equals(source))) {
                result = current;
                break;
            }
        }
        return result;
    }

    /**
     * True when either language name equals, ignoring case, any entry of languageCodes.
     */
    private boolean hasSourceLanguage() {
        boolean result = false;
        for (int i = 0; i < languageCodes.length; i++)
            if (languageNames[0].equalsIgnoreCase(languageCodes[i]) ||
                    languageNames[1].equalsIgnoreCase(languageCodes[i])) {
                result = true;
                break;
            }
        return result;
    }

}
