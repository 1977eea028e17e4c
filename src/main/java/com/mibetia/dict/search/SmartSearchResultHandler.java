/*
 * Stores a finished search's result list on its SmartSearchSource and clears the searching flag.
 * It sets the count from the list size, using 0 for a null list, then notifies result and item
 * observers.
 */
package com.mibetia.dict.search;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Handles data of search results.
 */
class SmartSearchResultHandler extends Handler {
    final SmartSearchSource owner;

    SmartSearchResultHandler(final SmartSearchSource owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.searching = false;
        owner.results = (ArrayList) msg.obj;
        owner.resultCount = owner.results == null ? 0 :
                owner.results.size();
        DataSources.resultsChanged.notifyObservers();
        DataSources.itemChanged.notifyObservers(owner);
    }
}
