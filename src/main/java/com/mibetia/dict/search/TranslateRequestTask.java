package com.mibetia.dict.search;

import com.mibetia.dict.translate.TranslateTask;
import com.mibetia.dict.translate.TranslationEngine;

/**
 * Task for translate search requests.
 */
class TranslateRequestTask extends SearchQueryTask {
    final TranslateSource owner3;

    TranslateRequestTask(final TranslateSource source) {
        super(source);
        this.owner3 = source;
    }

    @Override
    public void run() {
        // Starting a new search sets pendingCount to 2.
        super.run();
        if (owner3.pendingCount != 0) {
            DataSources.resultsChanged.notifyObservers();
            // Requests 0 and 1 account for the two replies counted in pendingCount; each reply
            // goes to owner3.onTranslated.
            TranslateTask.translate((TranslationEngine) owner3.sourceKey, 0, query, owner3);
            TranslateTask.translate((TranslationEngine) owner3.sourceKey, 1, query, owner3);
            DataSources.resultsChanged.notifyObservers();
        }
    }
}
