package com.mibetia.dict.search;

import com.mibetia.dict.translate.TranslateTask;
import com.mibetia.dict.translate.TranslationEngine;

/**
 * Task for translate search requests.
 */
class TranslateRequestTask extends SearchQueryTask {
    final TranslateSource translateSource;

    TranslateRequestTask(final TranslateSource source) {
        super(source);
        this.translateSource = source;
    }

    @Override
    public void run() {
        // Starting a new search sets pendingCount to 2.
        super.run();
        if (translateSource.pendingCount != 0) {
            DataSources.resultsChanged.notifyObservers();
            // Requests 0 and 1 account for the two replies counted in pendingCount; each reply
            // goes to translateSource.onTranslated.
            TranslateTask.translate((TranslationEngine) translateSource.sourceKey, 0, query, translateSource);
            TranslateTask.translate((TranslationEngine) translateSource.sourceKey, 1, query, translateSource);
            DataSources.resultsChanged.notifyObservers();
        }
    }
}
