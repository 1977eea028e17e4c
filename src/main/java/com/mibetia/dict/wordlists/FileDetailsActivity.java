/*
 * Builds a padded, scrollable TextView in code, then hands this activity to a FileDetailsLoader on
 * a new thread. The view exists before the thread starts, so the results have a target.
 * FileManagerActivity.onOpen passes the list's id under INTENT_EXTRA_FILE_ID.
 */
package com.mibetia.dict.wordlists;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the words of one exported list, with their meanings. FileDetailsLoader reads them off the
 * UI thread and FileDetailsHtmlUpdater puts them into textView.
 */
public class FileDetailsActivity extends Activity {

  public static final String INTENT_EXTRA_FILE_ID = "FileDetailsActivity::INTENT_EXTRA_FILE_ID";

  TextView textView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ScrollView scrollView = new ScrollView(this);
    textView = new TextView(this);
    // 8 dp scaled by display density and truncated, so density 2.625 gives 21 px.
    int padding = (int) (8 * getResources().getDisplayMetrics().density);
    textView.setPadding(padding, padding, padding, padding);
    scrollView.addView(textView);
    setContentView(scrollView);

    new Thread(new FileDetailsLoader(this)).start();
  }
}
