/*
 * Confirm button of a delete dialog: closes the dialog, removes the file's words and its row from
 * the export database, then has the activity reload its list.
 */
package com.mibetia.dict.wordlists;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
  final FileManagerActivity activity;
  final FileEntry file;

  DeleteConfirmListener(FileManagerActivity activity, FileEntry file) {
    this.activity = activity;
    this.file = file;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    ExportDatabaseHelper.getInstance().deleteFile(file.id);
    activity.refreshList();
  }

}
