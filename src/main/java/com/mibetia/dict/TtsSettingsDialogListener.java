package com.mibetia.dict;

import android.content.DialogInterface;

class TtsSettingsDialogListener implements DialogInterface.OnClickListener {
    final Speaker speaker;
    final AppSettings helper;

    TtsSettingsDialogListener(Speaker speaker, AppSettings helper) {
        this.speaker = speaker;
        this.helper = helper;
    }

    /**
     * Stores the opt-out, so handleCheckResult stops asking to install voice data.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.helper.disableTtsAskAgain();
        dialog.dismiss();
    }

}
