/*
 * A press on one DetailView item: its down coordinates for the 5 px move check, plus the
 * long-press flags.
 */
package com.mibetia.dict.detail;

class TouchState {
	public TouchState(DetailView view, DrawInfo drawInfo) {
		this.view = view;
		this.drawInfo = drawInfo;
		this.longPressed = false;
		this.pending = true;
	}
	
	final DetailView view;
	public DrawInfo drawInfo;
	public float downX;
	public float downY;
	public boolean longPressed;
	public boolean pending;
}
