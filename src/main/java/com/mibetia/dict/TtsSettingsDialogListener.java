/*
 * Negative button of the missing voice data dialog: turns off the stored ask-again setting through
 * AppSettings and closes the dialog.
 */
package com.mibetia.dict;

import android.content.DialogInterface;

class TtsSettingsDialogListener implements DialogInterface.OnClickListener {
    final Speaker speaker;
    final AppSettings appSettings;

    TtsSettingsDialogListener(Speaker speaker, AppSettings appSettings) {
        this.speaker = speaker;
        this.appSettings = appSettings;
    }

    /**
     * Stores the opt-out, so handleCheckResult stops asking to install voice data.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.appSettings.disableTtsAskAgain();
        dialog.dismiss();
    }

}
