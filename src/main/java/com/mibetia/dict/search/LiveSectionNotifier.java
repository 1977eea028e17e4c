package com.mibetia.dict.search;

/**
 * Notifies observers that the current section of the live search has changed.
 */
class LiveSectionNotifier implements Runnable {
    final LiveSearchSource owner;

    LiveSectionNotifier(final LiveSearchSource owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs after the posting getItem call has returned.
        DataSources.itemChanged.notifyObservers(owner);
    }
}
