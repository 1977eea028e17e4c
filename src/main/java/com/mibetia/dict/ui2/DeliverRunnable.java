package com.mibetia.dict.ui2;

/**
 * Calls the owner's listener with the owner's url field, which UrlFetchRunnable has already
 * replaced with the read result.
 */
class DeliverRunnable implements Runnable {
	final UrlFetchRunnable owner;

	DeliverRunnable(UrlFetchRunnable urlFetchRunnable) {
		owner = urlFetchRunnable;
	}

	@Override
	public void run() {
		owner.listener.onResult(owner.url);
	}
}
