/*
 * Handles a choice in a file's options dialog: item 0 emails the file, and any other item asks to
 * confirm its deletion.
 */
package com.mibetia.dict.wordlists;

import android.content.DialogInterface;

class FileOptionsListener implements DialogInterface.OnClickListener {
  final FileManagerActivity activity;
  final FileEntry file;

  FileOptionsListener(FileManagerActivity activity, FileEntry file) {
    this.activity = activity;
    this.file = file;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which == 0) {
      activity.email(file);
    } else {
      activity.confirmDelete(file);
    }
  }

}
