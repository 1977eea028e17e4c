/*
 * Extracts the zip at the task's databasePath into that file's own directory, one entry at a time,
 * then deletes the zip and posts the byte count to the task's handler. An IOException instead
 * closes whatever is open and posts an "error message", which UnzipHandler shows as an alert.
 */
package com.mibetia.dict.download;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class UnzipThread extends Thread {

	final UnzipTask task;

	UnzipThread(UnzipTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		ZipFile zipFile = null;
		FileOutputStream output = null;
		InputStream inputStream = null;
		byte[] buff = new byte[16384];
		int nRead;
		try {
			zipFile = new ZipFile(task.databasePath);
			String destPath = task.databasePath.substring(0, task.databasePath.lastIndexOf(File.separator));
			Enumeration<?> entries = zipFile.entries();
			long fullTotal = 0;
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				Log.d("UNZIPPING", "Unzipping file:" + entry.getName());
				// Only flat archives are accepted; a directory entry aborts the whole extraction.
				if (entry.isDirectory()) {
					throw new IOException("The zip file has a directory which shouldn't be the case!");
				}
				// Entry names are joined to the zip's directory. For example, with "/data/db", an
				// entry "../x" resolves to "/data/x", fails the prefix check below and is
				// rejected.
				String outPath = destPath + File.separator + entry.getName();
				// reject entries that would be written outside the target directory
				if (!new File(outPath).getCanonicalPath().startsWith(
						new File(destPath).getCanonicalPath() + File.separator)) {
					throw new IOException("Invalid zip entry: " + entry.getName());
				}
				output = new FileOutputStream(outPath);
				inputStream = zipFile.getInputStream(entry);
				int total = 0;
				while ((nRead = inputStream.read(buff)) != -1) {
					output.write(buff, 0, nRead);
					total += nRead;
				}
				fullTotal += total;
				output.close();
				// Nulled after closing so that the catch block only closes streams still open for
				// the entry that failed.
				output = null;
				inputStream.close();
				inputStream = null;
			}
			zipFile.close();
			// The zip is removed only after every entry was written.
			new File(task.databasePath).delete();
			Message msg = task.handler.obtainMessage();
			Bundle data = new Bundle();
			// "FullTotal" carries the sum of bytes written across all entries.
			data.putLong("FullTotal", fullTotal);
			msg.setData(data);
			task.handler.sendMessage(msg);
		} catch (IOException ex) {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (zipFile != null) {
					zipFile.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (Exception e) {
				Log.e("UNZIPPING", "Error while closing files", e);
			}

			Log.e("UNZIPPING", "Error while unzipping", ex);
			Message msg = task.handler.obtainMessage();
			Bundle data = new Bundle();
			data.putString(
					"error message",
					"Ouch! There was an error while installing the database! Please restart the application and try it again!\nThe error is: "
							+ ex.getMessage());
			msg.setData(data);
			task.handler.sendMessage(msg);
		}

	}
}
