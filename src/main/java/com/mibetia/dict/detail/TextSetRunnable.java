/*
 * Passes the tapped word and its tap index to the view's word tap listener, then clears the view's
 * selection 100 ms later.
 */
package com.mibetia.dict.detail;

class TextSetRunnable implements Runnable {
	final DetailView view;
	final String text;
	final DrawInfo item;
	
	TextSetRunnable(final DetailView view, final String text, final DrawInfo item) {
		this.view = view;
		this.text = text;
		this.item = item;
	}
	
	@Override
	public void run() {
		this.view.wordTapListener.onWordTap(this.text, this.item.tapIndex);
		this.view.postDelayed(new ClearTextRunnable(this), 100);
	}
}
