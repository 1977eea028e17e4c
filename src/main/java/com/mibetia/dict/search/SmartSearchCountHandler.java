package com.mibetia.dict.search;

import android.os.Handler;
import android.os.Message;

/**
 * Handles data of result count.
 */
class SmartSearchCountHandler extends Handler {
    final SmartSearchSource owner;

    SmartSearchCountHandler(final SmartSearchSource owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // arg1 carries the match count; a count reply never sets results.
        owner.resultCount = msg.arg1;
        owner.results = null; // Do not use last result set for query
        DataSources.itemChanged.notifyObservers(owner);
    }
}
