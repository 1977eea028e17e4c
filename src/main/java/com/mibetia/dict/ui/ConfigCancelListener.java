/*
 * Records the search option version as updated when the new-search-options dialog is cancelled
 * without pressing a button.
 */
package com.mibetia.dict.ui;

import android.content.DialogInterface;

import com.mibetia.dict.AppSettings;

class ConfigCancelListener implements DialogInterface.OnCancelListener {
    final AppSettings settings;
    final SearchDrawerController owner;

    ConfigCancelListener(SearchDrawerController owner, AppSettings settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        settings.updateSearchOptionVersion();
    }
}
