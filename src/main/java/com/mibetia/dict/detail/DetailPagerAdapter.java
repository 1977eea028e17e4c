/*
 * Feeds a ViewPager with pages built by a ViewRecycler and keeps its own list of the pages that
 * are currently attached. instantiateItem creates a page, stamps its PageTag with the position and
 * records it. destroyItem cancels any press on the page's DetailView and removes the page from
 * both the list and the pager. Because of this list, callers can find a live page by position, and
 * can rebind, recycle or cancel presses on every attached page.
 */
package com.mibetia.dict.detail;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mibetia.dict.enghun.free.R;

import java.util.ArrayList;

public class DetailPagerAdapter extends PagerAdapter {
	private ViewRecycler pageProvider;
	
	public DetailPagerAdapter(ViewRecycler pageProvider) {
		this.pageProvider = pageProvider;
	}
	
	@Override
	public int getCount() {
		return this.pageProvider.getCount();
	}
	
	@Override
	public boolean isViewFromObject(View vw, Object pageObject) {
		return vw.equals(pageObject);
	}
	
	private ArrayList<View> views = new ArrayList<View>();
	
	@Override
	public Object instantiateItem(View viewPager, int position) {
		final View view = this.pageProvider.createView(position);
				
		((ViewPager) viewPager).addView(view, 0);
				 ((PageTag)view.getTag()).position = position;
		
		views.add(view);
		return view;
	}
	
	public static DetailView getDetailView(View viewPage) {
		return (DetailView)viewPage.findViewById(R.detail_view.detailView);
	}
	
	@Override
	public void destroyItem(View viewPager, int position, Object pageObject) {
		// Any press on the leaving page's DetailView is cancelled before the page is detached.
		this.getDetailView((View)pageObject).cancelPress();
		this.views.remove(pageObject);
		((ViewPager) viewPager).removeView((View) pageObject);
	}
	
	public View getPageAt(int index) {
		View view = null;
		
		// A linear scan stops at the first page whose tag position matches; the result is null
		// when that position is not currently attached.
		for (int k=0; null == view && k < this.views.size(); k++) {
			int viewIndex = ((PageTag)this.views.get(k).getTag()).position;
			
			if (viewIndex == index) {
				view = this.views.get(k);
			}
		}
		
		return view;
	}
	
	public void refreshPages() {
    	for (View child : views) {
    		int position = ((PageTag)child.getTag()).position;
    		
    		pageProvider.bindView(child, position);
    	}
    }
	
	public void pauseAllPages() {
		for (View child : views) {
    		int position = ((PageTag)child.getTag()).position;
    		
    		pageProvider.recycleView(child, position);
    	}
	}
	
	public void resetAllViews() {
		for(View child : views) {
			getDetailView(child).cancelPress();
		}
	}
	
	@Override
	public void startUpdate(View container) {}

	@Override
	public void finishUpdate(View container) {}

	/**
	 * No state is saved, so restoreState has nothing to read back.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {}
}
