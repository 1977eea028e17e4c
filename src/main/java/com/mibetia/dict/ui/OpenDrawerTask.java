/*
 * Opens the left drawer when run; the controller posts it with a delay while data sources are
 * still unconfigured.
 */
package com.mibetia.dict.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

class OpenDrawerTask implements Runnable {
    final DrawerLayout drawer;
    final SearchDrawerController owner;

    OpenDrawerTask(SearchDrawerController owner, DrawerLayout drawer) {
        this.owner = owner;
        this.drawer = drawer;
    }

    @Override
    public void run() {
        drawer.openDrawer(Gravity.LEFT);
    }
}
