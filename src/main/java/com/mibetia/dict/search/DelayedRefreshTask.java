/*
 * Retry step for an unready word list: it refreshes again and announces results only once loading
 * has ended.
 */
package com.mibetia.dict.search;

class DelayedRefreshTask implements Runnable {

	final WordListAdapter owner;
	DelayedRefreshTask(WordListAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.refreshWordList();
		if (!owner.listLoading) {
			DataSources.resultsChanged.notifyObservers(this);
		}
	}
}
