/*
 * Clears the owning view's press state and pending long press, then redraws it so the highlight
 * goes away.
 */
package com.mibetia.dict.detail;

class ClearCopyRunnable implements Runnable {
	private final CopyWordRunnable owner;
	
	ClearCopyRunnable(final CopyWordRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		this.owner.view.pressState = null;
        this.owner.view.pendingLongPress = null;
        this.owner.view.invalidate();
	}
}
