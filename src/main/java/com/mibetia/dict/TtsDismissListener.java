/*
 * Neutral dialog button: marks that the user declined voice data install, so Speaker does not
 * offer it again, then closes the dialog.
 */
package com.mibetia.dict;

import android.content.DialogInterface;

class TtsDismissListener implements DialogInterface.OnClickListener {
    final Speaker speaker;

    TtsDismissListener(Speaker speaker) {
        this.speaker = speaker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.speaker.userDeclined = true;
        dialog.dismiss();
    }

}
