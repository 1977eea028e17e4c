/*
 * Count step for an inactive SmartSearchSource. It records the query as pending and, once data is
 * loaded, requests an asynchronous result count whose reply goes to countHandler.
 */
package com.mibetia.dict.search;

import android.text.TextUtils;

import com.mibetia.dict.lookup.SearchMode;
import com.mibetia.dict.lookup.WordSearcher;

/**
 * Task for counting the results of a search request.
 */
class SmartSearchDelayedTask implements Runnable {
    final SmartSearchSource owner;
    String query;

    SmartSearchDelayedTask(final SmartSearchSource owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Skips empty text and a repeat of the pending query. When nothing is pending, it also
        // skips a repeat of the current query.
        if (!TextUtils.isEmpty(query) &&
                (owner.pendingQuery == null || !owner.pendingQuery.equals(query)) &&
                (owner.pendingQuery != null || owner.currentQuery == null || !owner.currentQuery.equals(query))) {
            owner.pendingQuery = query;
            if (owner.loaded)
                WordSearcher.getInstance().countAsync(query, ((Integer) owner.sourceKey).intValue(), owner.countHandler,
                        SearchMode.Simple);
        }
    }
}
