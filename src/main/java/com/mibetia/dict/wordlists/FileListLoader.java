/*
 * Background step that reads all saved lists from the export database and hands them to
 * FileListUpdater on the UI thread.
 */
package com.mibetia.dict.wordlists;

import java.util.List;

class FileListLoader implements Runnable {
  final FileManagerActivity activity;

  FileListLoader(FileManagerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    List<FileEntry> files = ExportDatabaseHelper.getInstance().getFiles();
    activity.runOnUiThread(new FileListUpdater(this, files));
  }

}
