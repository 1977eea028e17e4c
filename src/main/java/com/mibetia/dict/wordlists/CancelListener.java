/*
 * Dialog button handler that only cancels its own dialog and changes no stored data.
 */
package com.mibetia.dict.wordlists;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
  final FileManagerActivity activity;

  CancelListener(FileManagerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
