/*
 * Translation tab for one TranslationEngine, driven by BaseSearchAdapter with TranslateRequestTask
 * as its search task; getDebounceDelay returns 1000. Each query sends requests 0 and 1, and
 * onTranslated collects their replies under the instance lock, counting pendingCount down from 2.
 * If isQueryChanged reports a change, replies are discarded and runPendingSearch is called when
 * the count reaches zero. Otherwise each usable translation becomes a Word result, and observers
 * are notified after the last reply.
 */
package com.mibetia.dict.search;

import android.content.Context;
import android.text.TextUtils;

import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.model.WordSource;
import com.mibetia.dict.translate.TranslationCallback;
import com.mibetia.dict.translate.TranslationEngine;

public class TranslateSource extends BaseSearchAdapter implements TranslationCallback {

    private static final String TAG = TranslateSource.class.getName();

    public TranslateSource(final TranslationEngine key) {
        super(key);
        // Assigns the search task the base class runs for this source's queries.
        searchTask = new TranslateRequestTask(this);
    }

    /* (non-Javadoc)
     * @see com.mibetia.dict.search.SearchSourceAdapter#getThemeAttr()
     */
    @Override
    public int getThemeAttr() {
        // Any engine other than GoogleTranslate gets the Bing icon and description.
        return sourceKey == TranslationEngine.GoogleTranslate ?
                R.attr.tabicon_gtranslate : R.attr.tabicon_btranslate;
    }

    /* (non-Javadoc)
     * @see com.mibetia.dict.search.SearchSourceAdapter#getDescription()
     */
    @Override
    public String getDescription() {
        Context appContext = StaticContextApplication.getAppContext();
        return appContext.getResources().getString(
                sourceKey == TranslationEngine.GoogleTranslate ?
                        R.string.datasource_desc_google :
                        R.string.datasource_desc_bing);
    }

    @Override
    public void onTranslated(String translation, final int order) {
        synchronized (this) {
            // Decrements first, so the zero checks below fire on the second reply of the pair.
            pendingCount--;
            if (isQueryChanged()) {
                if (pendingCount == 0)
                    runPendingSearch();
            } else {
                Word wordObj = new Word();
                // Skips empty translations and those equal to the query, ignoring case. Both
                // headword and meaning are stored lowercased, along with the reply's order.
                if (!TextUtils.isEmpty(translation) && !translation.equalsIgnoreCase(currentQuery)) {
                    wordObj.setHeadword(currentQuery.toLowerCase());
                    wordObj.getMeanings().add(translation.toLowerCase());
                    wordObj.setOrder(order);
                    wordObj.setSource(
                            sourceKey == TranslationEngine.GoogleTranslate ?
                                    WordSource.SourceGoogleTranslate :
                                    WordSource.SourceBingTanslate
                    );
                    results.add(wordObj);
                }
                // Observers are notified once, after both replies have arrived.
                if (pendingCount == 0) {
                    DataSources.itemChanged.notifyObservers(this);
                    DataSources.resultsChanged.notifyObservers();
                }
            }
        }
    }

    @Override
    protected long getDebounceDelay() {
        return 1000;
    }

    @Override
    public void onError(Exception e) {
        onResultError(e, buildErrorResult(e));
    }

    @Override
    protected String getSourceName() {
        // The engine's name and ordinal identify this source to the base class.
        return ((TranslationEngine)sourceKey).name();
    }

    @Override
    protected int getSourceId() {
        return ((TranslationEngine)sourceKey).ordinal();
    }

}
