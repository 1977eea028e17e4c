/*
 * Base query step for BaseSearchAdapter sources. It ignores empty queries and queries equal,
 * ignoring case, to the current one. While replies are pending it parks the query on the owner.
 * Otherwise it reserves two pending replies, records the query and clears the old results.
 */
package com.mibetia.dict.search;

import android.text.TextUtils;

/**
 * Search query handler. Handles pending searches upon consecutive requests.
 */
public abstract class SearchQueryTask implements Runnable {
    final BaseSearchAdapter owner;
    public String query;

    protected SearchQueryTask(final BaseSearchAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(!TextUtils.isEmpty(query) && !query.equalsIgnoreCase(owner.currentQuery)) {
            synchronized (owner) {
                if (owner.pendingCount != 0) {
                    owner.query = query;
                    return;
                }
                owner.pendingCount += 2; // Count both dictionaries as pending
                owner.currentQuery = query;
            }
            owner.results.clear();
        }
    }
}
