/*
 * Search step for an active SmartSearchSource. A new non-empty query starts an asynchronous search
 * whose reply goes to resultHandler; before data is loaded, the query is kept as pending for
 * update or activate to run.
 */
package com.mibetia.dict.search;

import android.text.TextUtils;

import com.mibetia.dict.lookup.SearchMode;
import com.mibetia.dict.lookup.WordSearcher;

/**
 * Task for processing search requests.
 */
class SmartSearchRequestTask implements Runnable {
    final SmartSearchSource owner;
    String query;

    SmartSearchRequestTask(final SmartSearchSource owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(query) && !query.equals(owner.currentQuery)) {
            if (owner.loaded) {
                owner.currentQuery = query;
                // Makes getItem show a processing row until SmartSearchResultHandler clears the
                // flag.
                owner.searching = true;
                WordSearcher.getInstance().searchAsync(query, ((Integer) owner.sourceKey).intValue(),
                        owner.resultHandler, SearchMode.Simple);
                DataSources.resultsChanged.notifyObservers();
            } else
                owner.pendingQuery = query;
        }
    }
}
