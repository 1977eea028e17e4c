/*
 * Drops the view's selected word and asks for a redraw with postInvalidate, which may be called
 * off the UI thread.
 */
package com.mibetia.dict.detail;

class ClearTextRunnable implements Runnable {
	private final TextSetRunnable owner;
	
	ClearTextRunnable(final TextSetRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		this.owner.view.selected = null;
		this.owner.view.postInvalidate();
	}
}
