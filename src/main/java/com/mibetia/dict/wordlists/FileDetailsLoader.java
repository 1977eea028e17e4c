/*
 * Reads the list whose id comes in the starting intent and formats each word in bold, with its
 * translations in italics below. It then posts the HTML to the UI thread through
 * FileDetailsHtmlUpdater.
 */
package com.mibetia.dict.wordlists;

import java.util.List;

class FileDetailsLoader implements Runnable {
  final FileDetailsActivity activity;

  FileDetailsLoader(FileDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    int fileId = activity.getIntent().getIntExtra(FileDetailsActivity.INTENT_EXTRA_FILE_ID, 0);
    final List<WordEntry> words = ExportDatabaseHelper.getInstance().getWords(fileId);
    final StringBuilder builder = new StringBuilder();

    for (WordEntry word : words) {
      builder.append("<b>").append(word.word).append("</b><br><i>").append(word.translations).append("</i><br><br>");
    }

    activity.runOnUiThread(new FileDetailsHtmlUpdater(this, builder));
  }
}
