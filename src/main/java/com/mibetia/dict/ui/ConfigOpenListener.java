/*
 * Handles the dialog's positive button: it opens the left drawer, records the search option
 * version as updated and then dismisses the dialog, in that order.
 */
package com.mibetia.dict.ui;

import android.content.DialogInterface;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.mibetia.dict.AppSettings;

class ConfigOpenListener implements DialogInterface.OnClickListener {
    final DrawerLayout drawer;
    final AppSettings settings;
    final SearchDrawerController owner;

    ConfigOpenListener(SearchDrawerController owner, DrawerLayout drawer, AppSettings settings) {
        this.owner = owner;
        this.drawer = drawer;
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int whichButton) {
        drawer.openDrawer(Gravity.LEFT);
        settings.updateSearchOptionVersion();
        dialogInterface.dismiss();
    }
}
