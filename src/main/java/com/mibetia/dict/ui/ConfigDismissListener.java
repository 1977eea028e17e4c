/*
 * Handles the dialog's negative button: it records the search option version as updated, then
 * closes the dialog without opening the drawer.
 */
package com.mibetia.dict.ui;

import android.content.DialogInterface;

import com.mibetia.dict.AppSettings;

class ConfigDismissListener implements DialogInterface.OnClickListener {
    final AppSettings settings;
    final SearchDrawerController owner;

    ConfigDismissListener(SearchDrawerController owner, AppSettings settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int whichButton) {
        settings.updateSearchOptionVersion();
        dialogInterface.dismiss();
    }
}
