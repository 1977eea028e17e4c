/*
 * Runs on the UI thread and replaces the activity adapter's rows with the lists FileListLoader
 * read.
 */
package com.mibetia.dict.wordlists;

import java.util.List;

class FileListUpdater implements Runnable {
  final FileListLoader loader;
  final List files;

  FileListUpdater(FileListLoader loader, List files) {
    this.loader = loader;
    this.files = files;
  }

  @Override
  public void run() {
    loader.activity.adapter.setItems(files);
  }
}
