/*
 * Word and language indexes parsed from an intent, held until the database is ready.
 */
package com.mibetia.dict.ui;

class PendingWordRef {
    public int wordIndex;
    public int langIndex;

    final SearchDrawerController owner;

    PendingWordRef(SearchDrawerController owner) {
        this.owner = owner;
    }
}
