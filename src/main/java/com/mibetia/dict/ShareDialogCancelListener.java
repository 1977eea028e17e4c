/*
 * Dialog button handler that finishes the share translate activity right away, without dismissing
 * the dialog first.
 */
package com.mibetia.dict;

import android.content.DialogInterface;

class ShareDialogCancelListener implements DialogInterface.OnClickListener {
    final ShareTranslateActivity activity;

    ShareDialogCancelListener(ShareTranslateActivity shareTranslateActivity) {
        this.activity = shareTranslateActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.finish();
    }

}
