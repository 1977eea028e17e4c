/*
 * Adapter for an alphabetical browse of one dictionary direction, picked by the integer key and
 * backed by WordSearcher. Until a languageChanged notification arrives it is unloaded, showing one
 * no-database placeholder row. Typing while active asks WordSearcher.suggest for a word index,
 * which LiveSearchHandler stores as position; typing while inactive only records the query for
 * activate or update to replay. Sections arrive from WordSearcher as Phrase ranges and drive the
 * section index and the tab label. Scroll position is saved to settings per language on
 * deactivate.
 */
package com.mibetia.dict.search;

import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.lookup.WordSearcher;
import com.mibetia.dict.model.Phrase;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.ui2.Icons;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class LiveSearchSource extends ResultAdapterBase implements Observer {

    private static final String LOG_TAG = LiveSearchSource.class.getName();
    /**
     * The handler binds to the constructing thread's looper, so suggest replies are handled on
     * that thread.
     */
    private final Handler updateHandler = new LiveSearchHandler(this);
    /**
     * False until the first languageChanged notification, and true from then on.
     */
    private boolean loaded;
    /**
     * Package-visible so LiveSearchHandler can write the index returned by suggest.
     */
    int position;
    /**
     * Sections of the dictionary.
     */
    private List sections;
    private int sectionIndex;
    /**
     * Query whose suggest reply has not arrived yet; LiveSearchHandler reports it to analytics and
     * then clears it.
     */
    String pendingQuery;

    public LiveSearchSource(Integer key) {
        super(key);
        // Restores the last scroll position saved for this language.
        position = AppSettings.getInstance().getFirstVisiblePosForLang(key);
        DataSources.languageChanged.addObserver(this);
        // Fields still hold their defaults at this point, so sectionIndex starts at 0; update
        // recomputes it once sections load.
        if (loaded) {
            sectionIndex = getSectionForPosition(position);
        } else {
            sectionIndex = 0;
        }
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // When loaded, the count is getSectionEnd for this language; when unloaded, it is 1 for
        // the placeholder row.
        return loaded ? WordSearcher.getInstance().getSectionEnd(((Integer) sourceKey).intValue()) : 1;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        Word result;
        if (loaded) {
            // Tracks which section the list is reading from. A change is posted through
            // LiveSectionNotifier, so observers hear of it after getItem returns rather than
            // during it.
            int section = getSectionForPosition(position);
            if (section != sectionIndex) {
                sectionIndex = section;
                // section has changed
                new Handler().post(new LiveSectionNotifier(this));
            }
            result = WordSearcher.getInstance().getWord(position, ((Integer) sourceKey).intValue());
        } else
            result = buildNoDatabaseItem();
        return result;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int pos) {
        this.position = pos;
    }

    /* (non-Javadoc)
     * @see android.widget.SectionIndexer#getPositionForSection(int)
     */
    @Override
    public int getPositionForSection(int section) {
        // Returns a section's first position, getEnd()-1. An index past the last section yields
        // that section's final position: getEnd()=101 and getStart()=20 give 101+20-2=119, the
        // last of positions 100..119. Requires sections to be loaded.
        int result;
        if (sections.size() > section)
            result = ((Phrase) sections.get(section)).getEnd() - 1;
        else {
            Phrase lastSection = (Phrase) sections.get(sections.size() - 1);
            result = lastSection.getEnd() + lastSection.getStart() - 2;
        }
        return result;
    }

    /* (non-Javadoc)
     * @see android.widget.SectionIndexer#getSectionForPosition(int)
     */
    @Override
    public int getSectionForPosition(int position) {
        // Scans linearly for the section whose range from getEnd()-1 up to but excluding
        // getEnd()+getStart()-1 holds the position, and falls back to 0. For example, with ranges
        // 0..9 and 10..14, position 12 gives 1.
        int result = 0;
        int i = 0;
        for (Object section : sections) {
            Phrase item = (Phrase) section;
            if (position >= item.getEnd() - 1 && position < item.getEnd() + item.getStart() - 1) {
                result = i;
                break;
            }
            i++;
        }
        return result;
    }

    /* (non-Javadoc)
     * @see android.widget.SectionIndexer#getSections()
     */
    @Override
    public Object[] getSections() {
        // Null until loaded, which leaves the list without a section index.
        Object[] result = null;
        if (loaded && sections != null)
            result = sections.toArray();
        return result;
    }

    /* (non-Javadoc)
     * @see com.mibetia.dict.search.SearchSourceAdapter#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        final String query = s.toString();
        // Ignores empty text and repeats of the current query.
        if (!TextUtils.isEmpty(query) && !query.equals(currentQuery)) {
            String previousQuery = currentQuery;
            // Active and loaded: request the index asynchronously, and set pendingQuery so the
            // reply also logs analytics.
            if (isActive() && loaded) {
                WordSearcher.getInstance().suggest(query, ((Integer) sourceKey).intValue(), updateHandler);
                pendingQuery = query;
                currentQuery = null; // ensure the load process sends notifications
            } else {
                // Inactive or unloaded: remember the query only. Observers are told just when the
                // first letter changes, since getLabel shows that letter; "ca" to "cat" sends
                // nothing, while "ca" to "do" sends itemChanged.
                currentQuery = query;
                if (TextUtils.isEmpty(previousQuery) || previousQuery.charAt(0) != query.charAt(0))
                    DataSources.itemChanged.notifyObservers(this);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.mibetia.dict.search.SearchSourceAdapter#activate()
     */
    @Override
    public void activate() {
        super.activate();
        // Replays a query typed while inactive. When unloaded nothing happens, and currentQuery is
        // left for update.
        if (!TextUtils.isEmpty(currentQuery) && loaded) {
            WordSearcher.getInstance().suggest(currentQuery, ((Integer) sourceKey).intValue(), updateHandler);
            pendingQuery = currentQuery;
            currentQuery = null;
        }
    }

    /* (non-Javadoc)
     * @see com.mibetia.dict.search.SearchSourceAdapter#deactivate()
     */
    @Override
    public void deactivate() {
        super.deactivate();
        // Persists position so the constructor of a later instance for this language resumes
        // there.
        AppSettings.getInstance().setFirstVisiblePosForLang(((Integer) sourceKey).intValue(), position);
    }

    /* (non-Javadoc)
     * @see com.mibetia.dict.search.SearchSourceAdapter#getThemeAttr()
     */
    @Override
    public int getThemeAttr() {
        return R.attr.tabicon_livesearch;
    }

    /* (non-Javadoc)
     * @see com.mibetia.dict.search.SearchSourceAdapter#getTitleId()
     */
    @Override
    public int getTitleId() {
        // Icons.iconIds is indexed by the language key.
        return Icons.iconIds[((Integer) sourceKey).intValue()];
    }

    @Override
    public String getLabel() {
        String result;
        // Prefers the uppercased first letter of the query, then the current section's text cut to
        // 3 characters, then an empty string. Any exception while reading sections, such as a
        // sectionIndex past the list, also gives an empty label.
        if (!TextUtils.isEmpty(currentQuery))
            result = String.valueOf(currentQuery.charAt(0)).toUpperCase();
        else if (loaded) {
            try {
                result = ((Phrase) sections.get(sectionIndex)).getText();
                if (result.length() > 3)
                    result = result.substring(0, 3);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Probably error with updating database", e);
                result = "";
            }
        } else
            result = "";
        return result;
    }

    @Override
    public String getDescription() {
        Resources res = StaticContextApplication.getAppContext().getResources();
        return res.getString(R.string.datasource_desc_livesearch,
                res.getString(((Integer) sourceKey).intValue() == 0 ? R.string.wcLang0 : R.string.wcLang1));
    }

    /* (non-Javadoc)
     * @see com.mibetia.dict.search.SearchSourceAdapter#isSourceEnabled()
     */
    @Override
    public boolean isSourceEnabled() {
        // Enabled by default; the setting is keyed by class and language key.
        return AppSettings.getInstance().getBooleanForClass(getClass(),
                ((Integer) sourceKey).intValue(), true);
    }

    @Override
    public void setSourceEnabled(boolean checked) {
        AppSettings.getInstance().setBooleanForClass(getClass(), ((Integer) sourceKey).intValue(), checked);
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
        // Reacts only to languageChanged, which marks the data loaded and reloads sections. When
        // active, it re-runs the stored query through suggest, or broadcasts the current position
        // if there is none. When inactive, it only recomputes sectionIndex for the label and sends
        // itemChanged.
        if (observable == DataSources.languageChanged) {
            loaded = true;
            sections = WordSearcher.getInstance().getSection(((Integer) sourceKey).intValue());
            if (isActive()) {
                if (!TextUtils.isEmpty(currentQuery)) {
                    WordSearcher.getInstance().suggest(currentQuery, ((Integer) sourceKey).intValue(), updateHandler);
                    currentQuery = null;
                    // load process sends notifications
                } else {
                    DataSources.wordIndexChanged.notifyObservers(position);
                }
            } else {
                sectionIndex = getSectionForPosition(position);
                DataSources.itemChanged.notifyObservers(this);
            }
        }
    }

}
