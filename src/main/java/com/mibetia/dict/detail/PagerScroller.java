/*
 * Forces every pager scroll to last DURATION ms on a decelerating curve. Both startScroll forms
 * are overridden, so any duration the caller asks for is ignored, and a one-page swipe takes as
 * long as a jump over several pages.
 */
package com.mibetia.dict.detail;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * The detail pager's scroller: every page change takes the same time, however far it goes.
 */
public class PagerScroller extends Scroller {
	/**
	 * In milliseconds, the unit Scroller takes for durations.
	 */
	private static final int DURATION = 400;

	public PagerScroller(Context context) {
		super(context, new DecelerateInterpolator());
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
