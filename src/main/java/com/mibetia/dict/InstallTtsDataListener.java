/*
 * Positive button of the missing voice data dialog: starts the platform's text to speech data
 * installer, then dismisses the dialog whether or not the start worked.
 */
package com.mibetia.dict;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.util.Log;

class InstallTtsDataListener implements DialogInterface.OnClickListener {
    final Speaker speaker;
    final Activity activity;

    InstallTtsDataListener(Speaker speaker, Activity activity) {
        this.speaker = speaker;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If the installer cannot be started, for example when no activity handles the action, the
        // error is only logged.
        try {
            Intent installIntent = new Intent();
            installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            this.activity.startActivity(installIntent);
        } catch (Exception e) {
            Log.e(Speaker.TAG, "Error while starting tts install activity", e);
        }
        dialog.dismiss();
    }

}
