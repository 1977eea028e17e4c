/*
 * Runs when a word list import finishes: it clears the activity's importStarted flag, refreshes
 * the tab drawer if one exists, and closes the progress dialog.
 */
package com.mibetia.dict;

import android.util.Log;

import com.mibetia.dict.wordlists.ImportCallback;

class DialogDismissCallback implements ImportCallback {
    final ReferenceActivity activity;

    DialogDismissCallback(ReferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImportFinished() {
        activity.importStarted = false;
        if (this.activity.tabDrawerHelper != null) {
            this.activity.tabDrawerHelper.refresh();
        }
        // Any failure while dismissing is only logged; the flag and the drawer refresh have
        // already been applied by then.
        try {
            if (this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }
        } catch (Exception e) {
            Log.d(ReferenceActivity.TAG, "Error while dismissing dialog", e);
        }
    }

}
