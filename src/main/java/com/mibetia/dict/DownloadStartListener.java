/*
 * Positive button of the database prompt; it starts the dictionary archive download through the
 * manager.
 */
package com.mibetia.dict;

import android.content.DialogInterface;

class DownloadStartListener implements DialogInterface.OnClickListener {
    final DatabaseManager manager;

    DownloadStartListener(DatabaseManager manager) {
        this.manager = manager;
    }

    public void onClick(DialogInterface dialog, int id) {
        manager.startDownload();
    }
}
