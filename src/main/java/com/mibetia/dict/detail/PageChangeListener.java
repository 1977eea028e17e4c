package com.mibetia.dict.detail;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

@SuppressWarnings("deprecation")
class PageChangeListener implements OnPageChangeListener {
	final DetailActivity activity;
	
	private boolean dragging;
	
	PageChangeListener(final DetailActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * The screen update is deferred by 300 ms, the same length as the scale animation.
	 */
	@Override
	public void onPageSelected(int position) {
		this.activity.pager.postDelayed(new PageSelectRunnable(this, position), 300);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    	// Any scroll movement cancels pending presses on every live page.
    	this.activity.pagerAdapter.resetAllViews();
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		// shrink the pager while dragging, restore it when settling or idle
		if (state == ViewPager.SCROLL_STATE_DRAGGING 
				|| (dragging && state == ViewPager.SCROLL_STATE_SETTLING)
				|| (dragging && state == ViewPager.SCROLL_STATE_IDLE)) {
			// dragging is true only in the DRAGGING state. SETTLING or IDLE after a drag runs the
			// restore animation. Without a prior drag neither does anything, so no restore runs
			// when the pager was never shrunk.
			dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
			// Shrinks to 90% width and 95% height around the center. setFillAfter keeps the end
			// scale until the next animation.
			final ScaleAnimation scaleAnimation = 
					(dragging)
						? new ScaleAnimation(1f, 0.9f, 1f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
						: new ScaleAnimation(0.9f, 1f, 0.95f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						    scaleAnimation.setFillAfter(true);
				    scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
				    scaleAnimation.setDuration(300);
				    this.activity.pager.startAnimation(scaleAnimation);
		    
		}
	}
}
