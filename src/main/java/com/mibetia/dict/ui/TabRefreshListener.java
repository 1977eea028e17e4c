/*
 * Called by the drawer adapter and the header checkbox to refresh the tabs.
 */
package com.mibetia.dict.ui;

public interface TabRefreshListener {
	public void refresh();
}
