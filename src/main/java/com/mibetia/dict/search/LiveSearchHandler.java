/*
 * Receives word-index replies from WordSearcher.suggest for a LiveSearchSource. It broadcasts the
 * index, stores it as the owner's position and, if a query was pending, schedules the delayed
 * "live" analytics event and clears that query.
 */
package com.mibetia.dict.search;

import android.os.Handler;
import android.os.Message;

/**
 * Data handler for Word Searcher callback.
 */
class LiveSearchHandler extends Handler {
    final LiveSearchSource owner;

    LiveSearchHandler(final LiveSearchSource owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        int index = msg.getData().getInt("wordIndex");
        DataSources.wordIndexChanged.notifyObservers(index);
        owner.position = index;
        if (owner.pendingQuery != null) {
            // Analytics
            owner.scheduleTracking(
                    "live",
                    owner.pendingQuery,
                    (Integer) owner.getSource());
            owner.pendingQuery = null;
        }

    }
}
