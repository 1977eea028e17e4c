/*
 * Posted to the UI thread by FileDetailsLoader; renders the built HTML through Html.fromHtml into
 * the details activity's text view.
 */
package com.mibetia.dict.wordlists;

import android.text.Html;

class FileDetailsHtmlUpdater implements Runnable {
  final FileDetailsLoader loader;
  final StringBuilder html;

  FileDetailsHtmlUpdater(FileDetailsLoader loader, StringBuilder html) {
    this.loader = loader;
    this.html = html;
  }

  @Override
  public void run() {
    loader.activity.textView.setText(Html.fromHtml(html.toString()));
  }
}
