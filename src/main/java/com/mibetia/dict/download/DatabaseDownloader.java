/*
 * Downloads the database on a daemon DownloadThread, which writes the destination file and sends
 * progress and errors to the ProgressHandler. The url, fallbackUrl, destination and a
 * ProgressDialog must be set before start.
 */
package com.mibetia.dict.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class DatabaseDownloader extends DownloadTask {
	static final String TAG = DatabaseDownloader.class.getName();
	String url, fallbackUrl;
	String destination;

	/**
	 * Built with the default Handler constructor, so the downloader must be created on a thread
	 * with a Looper, and its messages are handled on that thread.
	 */
	final Handler handler = new ProgressHandler(this);

	@Override
	public void start() {
		Thread t = new DownloadThread(this);
		t.setPriority(Thread.NORM_PRIORITY);
		t.setDaemon(true);
		t.start();
	}

	final void reportError(String message) {
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("error message", message);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFallbackUrl(String url) {
		this.fallbackUrl = url;
	}

	public void setDestination(String path) {
		this.destination = path;
	}

	/**
	 * Deletes plain files named "l" plus one or two characters, e.g. "l1" or "l12", and keeps
	 * others such as "lx.db". Returns true for a missing directory and false if any delete fails,
	 * after trying every match.
	 */
	boolean deleteOldFiles(File destDir) {
		boolean success = true;
		if (!destDir.exists()) {
			return success;
		}
		File[] files = destDir.listFiles();
		if (files != null) {
			for (File f : files) {
				String name = f.getName();
				if (name != null && !f.isDirectory() && name.startsWith("l") && (name.length() == 2 || name.length() == 3)) {
					if (!name.endsWith(".zip")) {
						success &= f.delete();
					}
				}
			}
		}
		return success;
	}

}
