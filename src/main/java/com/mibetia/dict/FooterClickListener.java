/*
 * Dispatches clicks on the tab footer buttons: settings and info open activities after the
 * keyboard is hidden, while the rate button hands the activity to a.c.
 */
package com.mibetia.dict;

import android.content.Intent;
import android.view.View;

import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.info.Info;
import com.mibetia.dict.settings.SettingsActivity;
import com.mibetia.dict.ui2.DeviceUtils;
import com.zemariamm.appirater.a;

class FooterClickListener implements View.OnClickListener {
    final ReferenceActivity activity;

    FooterClickListener(ReferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // -1 means no result is expected; only settings sets a real request code, so only its
        // result comes back to the activity.
        int requestCode = -1;
        switch (view.getId()) {
            case R.tabFooter.settingsButton:
                intent = new Intent(this.activity, SettingsActivity.class);
                requestCode = 50434;
                break;
            case R.tabFooter.infoButton:
                intent = new Intent(this.activity, Info.class);
                break;
            case R.tabFooter.rateButton:
                // No intent is built for this button, so the launch step below is skipped.
                a.c(this.activity);
                break;
        }
        // Unknown view ids also leave intent null and do nothing.
        if (intent != null) {
            DeviceUtils.hideKeyboard(this.activity, activity.mainLayout, activity.searchEditText);
            if (requestCode == -1) {
                this.activity.startActivity(intent);
            } else {
                this.activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
