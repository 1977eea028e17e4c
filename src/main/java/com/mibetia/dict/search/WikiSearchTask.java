package com.mibetia.dict.search;

import com.mibetia.dict.wiki.WikiLoader;

class WikiSearchTask extends SearchQueryTask {
	final WikiAdapter owner2;

	WikiSearchTask(WikiAdapter adapter) {
		super(adapter);
		this.owner2 = adapter;
	}

	@Override
	public void run() {
		super.run();
		
		// Zero pending after super.run means there is nothing to search, so no loader call is
		// made.
		if(owner2.pendingCount == 0) {
			return;
		}
		
		DataSources.resultsChanged.notifyObservers();
		WikiLoader.search(owner2, query, 0);
		WikiLoader.search(owner2, query, 1);
		DataSources.resultsChanged.notifyObservers();
	}
}
