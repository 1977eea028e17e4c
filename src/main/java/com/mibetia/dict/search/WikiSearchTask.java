/*
 * After the base task's run, it stops if nothing is pending; otherwise it calls WikiLoader.search
 * with 0 and then 1, notifying result observers before and after.
 */
package com.mibetia.dict.search;

import com.mibetia.dict.wiki.WikiLoader;

class WikiSearchTask extends SearchQueryTask {
	final WikiAdapter wikiAdapter;

	WikiSearchTask(WikiAdapter adapter) {
		super(adapter);
		this.wikiAdapter = adapter;
	}

	@Override
	public void run() {
		super.run();
		
		if(wikiAdapter.pendingCount == 0) {
			return;
		}
		
		DataSources.resultsChanged.notifyObservers();
		WikiLoader.search(wikiAdapter, query, 0);
		WikiLoader.search(wikiAdapter, query, 1);
		DataSources.resultsChanged.notifyObservers();
	}
}
