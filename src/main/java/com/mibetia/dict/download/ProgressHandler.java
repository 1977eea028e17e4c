/*
 * Applies DownloadThread messages to the downloader's dialog on the Handler's thread. An "error
 * message" replaces the progress dialog with a non-cancelable alert; any other message updates the
 * progress bar and signals completion.
 */
package com.mibetia.dict.download;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
	final DatabaseDownloader downloader;
	ProgressHandler(DatabaseDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void handleMessage(Message msg) {
		// The task's dialog must be a ProgressDialog, because every message is handled through
		// this cast.
		ProgressDialog pd = (ProgressDialog) downloader.dialog;
		Bundle data = msg.getData();
		String errorMessage = data.getString("error message");
		if (errorMessage != null) {
			pd.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(downloader.dialog.getContext());
			builder.setMessage(errorMessage).setCancelable(false)
					.setPositiveButton("I'm not happy!", new ProgressErrorListener(this));
			AlertDialog dlg = builder.create();
			dlg.show();
		} else {
			int total = data.getInt("total");
			// Each attempt sends its total first, so the progress of a failed attempt starts over.
			if (total != 0) {
				pd.setMax(total);
				pd.setProgress(0);
			}
			int sum = data.getInt("read");
			if (sum != 0) {
				pd.incrementProgressBy(sum);

			}
			// Completion is detected when progress reaches max, e.g. a total of 100000 followed by
			// reads of 40000 and 60000.
			if (pd.getProgress() == pd.getMax() && downloader.listener != null) {
				downloader.listener.onDownloadFinished(downloader);
			}
		}
	}
}
