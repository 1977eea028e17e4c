/*
 * Negative button of the database prompt. Declining an update clears the manager's updating flag
 * and reports the existing index as ready. Declining the first download reports the index as
 * missing.
 */
package com.mibetia.dict;

import android.content.DialogInterface;

class UpdateChoiceListener implements DialogInterface.OnClickListener {
    final DatabaseManager manager;
    final DatabaseState state;

    UpdateChoiceListener(DatabaseManager manager, DatabaseState state) {
        this.manager = manager;
        this.state = state;
    }

    public void onClick(DialogInterface dialog, int id) {
        if (state == DatabaseState.UPDATE) {
            synchronized (this) {
                manager.updating = false;
            }
            if (manager.updateListener != null) {
                manager.updateListener.onDatabaseReady(manager);
            }
        }
        else if (manager.updateListener != null){
            manager.updateListener.onDatabaseMissing(manager);
        }
    }
}
