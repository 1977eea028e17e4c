package com.mibetia.dict.ui;

import com.mibetia.dict.AppSettings;

/**
 * Posted after a database callback. It reselects the current source tab only when tabs are on, and
 * always reselects the current drawer tab.
 */
class RefreshTask implements Runnable {
    final SearchDrawerController owner;

    RefreshTask(SearchDrawerController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (AppSettings.getInstance().isTabsEnabled()) {
            owner.sourceAdapter.selectCurrentTab(true);
        }
        owner.drawerAdapter.selectCurrentTab(true);
    }
}
