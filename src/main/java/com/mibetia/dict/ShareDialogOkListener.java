/*
 * Dialog button handler that first dismisses the dialog and then finishes the share translate
 * activity.
 */
package com.mibetia.dict;

import android.content.DialogInterface;

class ShareDialogOkListener implements DialogInterface.OnClickListener {
    final ShareTranslateActivity activity;

    ShareDialogOkListener(ShareTranslateActivity shareTranslateActivity) {
        this.activity = shareTranslateActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.activity.finish();
    }

}
