/*
 * Runs one download for a DatabaseDownloader. It streams the primary URL into the destination
 * file, retries once from the fallback URL if anything throws, and then removes old files in the
 * destination directory. Progress travels as Handler messages, first a "total" and then "read"
 * increments, and errors travel as an "error message"; ProgressHandler turns both into dialog
 * updates on the UI thread.
 */
package com.mibetia.dict.download;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class DownloadThread extends Thread {

	final DatabaseDownloader downloader;

	DownloadThread(DatabaseDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void run() {
		boolean success = false;
		boolean fallbackTried = false;
		// success also ends the loop after the fallback fails, so at most two attempts are made.
		while (!success) {
			InputStream input = null;
			FileOutputStream output = null;
			try {
				URL source = fallbackTried ? new URL(downloader.fallbackUrl) : new URL(downloader.url);
				URLConnection urlConnection = source.openConnection();
				input = urlConnection.getInputStream();
				// Directory of the destination, e.g. "/sdcard/dict/db.zip" gives "/sdcard/dict". A
				// path without a separator makes substring throw, which counts as a failed
				// attempt.
				String destPath = downloader.destination.substring(0,
						downloader.destination.lastIndexOf(File.separator));
				File directories = new File(destPath);
				directories.mkdirs();
				output = new FileOutputStream(downloader.destination);
				byte[] buf = new byte[32768];
				int nRead;
				int sum = 0;
				long lastReport = System.currentTimeMillis();
				// This is -1 when the server sends no length, and it is passed on unchanged.
				int total = urlConnection.getContentLength();
				Message msg = downloader.handler.obtainMessage();
				Bundle data = new Bundle();
				data.putInt("total", total);
				msg.setData(data);
				downloader.handler.sendMessage(msg);
				while ((nRead = input.read(buf)) != -1) {
					output.write(buf, 0, nRead);
					sum += nRead;
					if (System.currentTimeMillis() - lastReport > 1000) {
						msg = downloader.handler.obtainMessage();
						data = new Bundle();
						data.putInt("read", sum);
						msg.setData(data);
						downloader.handler.sendMessage(msg);
						// Reset after each report, so every "read" value is the bytes since the
						// previous report, e.g. 300000 then 250000, which ProgressHandler adds up.
						sum = 0;
						lastReport = System.currentTimeMillis();
					}
				}
				// Sends the bytes read since the last timed report, so the sum of all reports
				// reaches the bytes written.
				if (sum != 0) {
					msg = downloader.handler.obtainMessage();
					data = new Bundle();
					data.putInt("read", sum);
					msg.setData(data);
					downloader.handler.sendMessage(msg);
				}
				output.close();
				input.close();
				// A failed cleanup is reported as an error but still ends the loop, so it does not
				// trigger the fallback.
				try {
					if (!downloader.deleteOldFiles(new File(destPath))) {
						downloader
								.reportError("Aaw! There was an error while trying to remove old files! Please restart the application and try again.");
					}
				} catch (Exception ex) {
					Log.e(DatabaseDownloader.TAG, "Error while deleting old files", ex);
					downloader
							.reportError("Aaw! There was an error while trying to remove old files! Please restart the application and try again.\nThe error is:"
									+ ex.getMessage());
				}
				success = true;
			} catch (Exception ex) {
				// Closes the streams of the failed attempt before the fallback opens new ones.
				try {
					if (input != null) {
						input.close();
					}
					if (output != null) {
						output.close();
					}
				} catch (Exception e) {
					Log.e(DatabaseDownloader.TAG, "Error while closing files", e);
				}
				if (fallbackTried) {
					Log.e(DatabaseDownloader.TAG, "Error while downloading", ex);
					downloader
							.reportError("Aaw! There was an error while downloading database! Please restart the application and try again!\nThe error is:"
									+ ex.getMessage());
					success = true;
				} else {
					Log.d(DatabaseDownloader.TAG, "Error while download, trying fallback!");
					fallbackTried = true;
				}

			}
		}

	}
}
