/*
 * Lists every data source in a navigation drawer whose header holds the tabs-enabled checkbox. The
 * header starts hidden by a negative top margin. When the drawer starts moving, the margin is
 * removed and replaced by an equal scroll, which onDrawerSlide reduces to zero as the drawer
 * opens. onDrawerClosed saves the configuration, refreshes the tabs and hides the header again.
 */
package com.mibetia.dict.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.search.DataSources;
import com.mibetia.dict.ui2.DeviceUtils;

public class DrawerTabAdapter extends TabAdapter implements DrawerLayout.DrawerListener {

	private final DrawerLayout drawer;
	private final TabRefreshListener refreshListener;
	private final int hiddenOffset;
	private final LinearLayout.LayoutParams headerParams;

	public DrawerTabAdapter(ListView listView, TabSelectionListener selectionListener, DrawerLayout drawer,
			TabRefreshListener refreshListener) {
		super(listView, selectionListener);
		this.refreshListener = refreshListener;
		this.drawer = drawer;

		AppSettings settings = AppSettings.getInstance();

		CheckBox enabledCheck = (CheckBox) listView.findViewById(R.tabHeader.enabledCheck);
		enabledCheck.setChecked(settings.isTabsEnabled());
		enabledCheck.setOnCheckedChangeListener(new TabHeaderCheckListener(this, settings, refreshListener));

		// Height of the hidden header area: the title bar height plus 30dp.
		hiddenOffset = listView.getContext().getResources().getDimensionPixelSize(R.dimen.tabbar_title_height)
				+ DeviceUtils.dpToPx(30, listView.getContext());
		headerParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
		headerParams.setMargins(headerParams.leftMargin, -hiddenOffset, headerParams.rightMargin,
				headerParams.bottomMargin);
	}

	@Override
	public int getCount() {
		return DataSources.getInstance().getSourceCount();
	}

	@Override
	public Object getItem(int position) {
		return DataSources.getInstance().getSource(position);
	}

	@Override
	protected View createView(ViewGroup parent) {
		return LayoutInflater.from(parent.getContext()).inflate(R.layout.navi_source_cell, null);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Clicks only count while the drawer is open. The picked source is enabled and the tabs
		// are refreshed, then the tab is selected and the drawer is closed.
		if (drawer.isDrawerOpen(Gravity.LEFT)) {
			CheckBox checkBox = (CheckBox) view.findViewById(R.sourcetab.enabledCheck);
			checkBox.setChecked(true);
			refreshListener.refresh();
			super.onItemClick(parent, view, position, id);
			drawer.closeDrawers();
		}
	}

	@Override
	public void selectTab(int position, boolean simulateClick) {
		DataSources sources = DataSources.getInstance();
		// position counts visible sources and is mapped to the full list. For example, with source
		// 1 hidden, visible position 1 is source 2 and becomes index 2. An out-of-range position
		// falls back to the first visible source.
		if (position < 0 || position >= sources.getVisibleCount()) {
			position = 0;
		}
		position = sources.indexOf(sources.getVisibleSource(position));
		if (AppSettings.getInstance().isTabsEnabled()) {
			super.selectTab(position, simulateClick);
		} else if (simulateClick) {
			int displayPos = position + listView.getHeaderViewsCount();
			View searchOptEntry = getChildViewAt(displayPos);
			if (searchOptEntry != null) {
				super.onItemClick(listView, searchOptEntry, displayPos, position);
			}
		}

	}

	@Override
	public void onDrawerClosed(View view) {
		AppSettings settings = AppSettings.getInstance();
		settings.markDataSourcesConfigured();
		settings.updateSearchOptionVersion();
		refreshListener.refresh();
		headerParams.setMargins(headerParams.leftMargin, -hiddenOffset, headerParams.rightMargin,
				headerParams.bottomMargin);
		listView.setLayoutParams(headerParams);
		listView.scrollTo(0, 0);
	}

	@Override
	public void onDrawerOpened(View drawerView) {
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		// The scroll falls from hiddenOffset to 0 as the drawer opens, e.g. an offset of 120 at
		// slideOffset 0.25 scrolls by 90.
		listView.scrollTo(0, (int) (hiddenOffset * (1 - slideOffset)));

	}

	@Override
	public void onDrawerStateChanged(int newState) {
		// Swaps the negative margin for a scroll of the same size, so the header stays out of view
		// while becoming reachable. This is skipped until onDrawerClosed restores the margin.
		if (headerParams.topMargin != 0) {
			headerParams.setMargins(headerParams.leftMargin, 0, headerParams.rightMargin, headerParams.bottomMargin);
			listView.setLayoutParams(headerParams);
			listView.scrollTo(0, hiddenOffset);

		}
	}
}
