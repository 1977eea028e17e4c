/*
 * Base adapter that shows DataSources as tab cells in a ListView, binding each cell through a
 * TabViewHolder. A click, real or from selectTab, moves the selection, activates and deactivates
 * the sources, notifies the TabSelectionListener and stores the visible index as the last used
 * tab. It also observes DataSources.itemChanged to refresh the badge labels of cells on screen,
 * and release must be called to stop observing.
 */
package com.mibetia.dict.ui;

import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetia.dict.AutoResizeTextView;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.search.DataSources;
import com.mibetia.dict.search.SearchSourceAdapter;
import com.mibetia.dict.ui2.DeviceUtils;
import com.mibetia.dict.AppSettings;

import java.util.Observable;
import java.util.Observer;

public abstract class TabAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, Observer {

	protected final ListView listView;
	private CompoundButton.OnCheckedChangeListener checkListener = new TabCheckListener(this);
	private SearchSourceAdapter selectedTab;
	private final int backgroundResId;
	private final TabSelectionListener selectionListener;

    public TabAdapter(ListView listView, TabSelectionListener selectionListener) {
		this.listView = listView;
		this.selectionListener = selectionListener;
		listView.setOnItemClickListener(this);
		listView.setAdapter(this);
		TypedArray typedArray = loadBackgroundAttr();
		// The sourceTab theme attribute names a style whose background is used for tab cells; the
		// value is -1 if that style has none.
		backgroundResId = typedArray.getResourceId(0, -1);
		typedArray.recycle();
        DataSources.itemChanged.addObserver(this);
	}

	private TypedArray loadBackgroundAttr() {
		TypedValue out = new TypedValue();
		listView.getContext().getTheme().resolveAttribute(R.attr.sourceTab, out, true);
		return listView.getContext().getTheme().obtainStyledAttributes(out.resourceId, new int[] { android.R.attr.background });
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TabViewHolder holder;
		if (convertView == null) {
			convertView = createView(parent);
			holder = new TabViewHolder(this);
			holder.badgeText = (AutoResizeTextView) convertView.findViewById(R.sourcetab.badgeText);
			float maxSize = parent.getResources().getDimensionPixelSize(R.dimen.tabbar_text_size);
			// Badge text can shrink by up to 7dp below the tab text size.
			float minSize = maxSize - DeviceUtils.dpToPx(7, parent.getContext());
			holder.badgeText.setMaxTextSize(maxSize);
			holder.badgeText.setMinTextSize(minSize);
			holder.flagImage = (ImageView) convertView.findViewById(R.sourcetab.flagImage);
			holder.icon = (ImageView) convertView.findViewById(R.sourcetab.icon);
			holder.detailedText = (TextView) convertView.findViewById(R.sourcetab.detailedText);
			holder.enabledCheck = (CheckBox) convertView.findViewById(R.sourcetab.enabledCheck);
			holder.tabBackground = (RelativeLayout) convertView.findViewById(R.sourcetab.tabBg);
			convertView.setTag(holder);
		} else {
			holder = (TabViewHolder) convertView.getTag();
		}
		boolean tabsEnabled = AppSettings.getInstance().isTabsEnabled();
		SearchSourceAdapter item = (SearchSourceAdapter) getItem(position);
		holder.tab = item;
		holder.flagImage.setImageResource(item.getTitleId());
		holder.icon.setImageResource(item.getStyleResId());
		holder.badgeText.setText(item.getLabel());
		holder.badgeText.setVisibility(tabsEnabled ? View.VISIBLE : View.INVISIBLE);
		// The background is only changed when it disagrees with the tabs setting, so recycled
		// cells are touched only after the setting changes.
		if (tabsEnabled && holder.tabBackground.getBackground() == null) {
			holder.tabBackground.setBackgroundResource(backgroundResId);
		} else if (!tabsEnabled && holder.tabBackground.getBackground() != null) {
			holder.tabBackground.setBackgroundResource(0);
		}
		// The description and checkbox are bound only for layouts that have a detail text.
		if (holder.detailedText != null) {
			holder.detailedText.setText(item.getDescription());
			holder.enabledCheck.setVisibility(tabsEnabled ? View.VISIBLE : View.INVISIBLE);
			holder.enabledCheck.setTag(item);
			// The listener is removed while the checkbox takes the source's state, so binding does
			// not call setSourceEnabled.
			holder.enabledCheck.setOnCheckedChangeListener(null);
			holder.enabledCheck.setChecked(item.isSourceEnabled());
			holder.enabledCheck.setOnCheckedChangeListener(checkListener);
		}
		return convertView;
	}

	abstract protected View createView(ViewGroup parent);

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Header rows are skipped, e.g. with one header, list position 1 is item 0.
		position -= listView.getHeaderViewsCount();
		if (position < 0 || position >= getCount()) {
			return;
		}
		SearchSourceAdapter oldSelection = selectedTab;
		selectedTab = (SearchSourceAdapter) getItem(position);
		// Activation hooks only run when the selection changes. The new source is activated and
		// gets onHide, and the old one is deactivated and gets onShow.
		if (selectedTab != oldSelection) {
			selectedTab.activate();
			if (oldSelection != null) {
				oldSelection.deactivate();
			}
			if (selectionListener != null) {
				selectionListener.onTabSelected(selectedTab);
			}
			selectedTab.onHide();
			if (oldSelection != null) {
				oldSelection.onShow();
			}
		}
		int index = DataSources.getInstance().indexOfVisible(selectedTab);
		// A source that is not visible gives a negative index and leaves the saved tab unchanged.
		if (index >= 0) {
			AppSettings.getInstance().setLastUsedTab(index);
		}
	}


	@Override
	public void update(Observable observable, Object data) {
		if (observable == DataSources.itemChanged) {
			// Only cells on screen are checked, and the first match ends the loop; other cells get
			// the new label when getView binds them.
			for (int i = 0, ix = listView.getChildCount(); i < ix; i++) {
				Object tag = listView.getChildAt(i).getTag();
				if (tag instanceof TabViewHolder) {
					TabViewHolder holder = (TabViewHolder) tag;
					if (data.equals(holder.tab)) {
						holder.badgeText.setText(holder.tab.getLabel());
						return;
					}
				}
			}
		}
	}

	protected View getChildViewAt(int index) {
		View view = null;
		// index counts children on screen. Past the end, the last child is returned, e.g. index 5
		// with 3 children gives child 2; null is returned when no children are shown.
		if (index < listView.getChildCount()) {
			view = listView.getChildAt(index);
		} else if (listView.getChildCount() > 0) {
			view = listView.getChildAt(listView.getChildCount() - 1);
		}
		return view;
	}

	public void selectTab(int position, boolean simulateClick) {
		if (position < 0 || position >= getCount()) {
			position = 0;
		}
		position += listView.getHeaderViewsCount();
		View searchOptEntry = getChildViewAt(position);
		if (searchOptEntry != null) {
			// Without simulateClick the click listener is detached, so performItemClick runs only
			// the ListView's own handling and not onItemClick.
			if (!simulateClick) {
				listView.setOnItemClickListener(null);
			}
			listView.performItemClick(searchOptEntry, position, position - listView.getHeaderViewsCount());
			if (!simulateClick) {
				listView.setOnItemClickListener(this);
			}
		}
	}
	/**
	 * Reselects the last used tab that onItemClick stored.
	 */
	public void selectCurrentTab(boolean simulateClick) {
		selectTab(AppSettings.getInstance().getLastUsedTab(), simulateClick);
	}
	public void clearSelection() {
		selectedTab = null;
	}
	public void release() {
		DataSources.itemChanged.deleteObserver(this);
	}

}
