/*
 * Owns the dictionary word index file on external storage and the flow that downloads and installs
 * it. checkDatabaseState opens the index and compares its date with a build resource. If the index
 * is missing or older, it asks the user to download. The Yes button calls startDownload; its
 * DatabaseDownloader reports to onDownloadFinished, which runs an UnzipTask that reports back the
 * same way. While an update is pending, the updating flag blocks getDatabase. The registered
 * DatabaseUpdateListener learns when the index is ready, or that it is missing when the first
 * download is declined.
 */
package com.mibetia.dict;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.util.Log;

import com.mibetia.dict.download.DatabaseDownloader;
import com.mibetia.dict.download.DownloadListener;
import com.mibetia.dict.download.DownloadProgressDialog;
import com.mibetia.dict.download.DownloadTask;
import com.mibetia.dict.download.UnzipTask;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.lookup.WordIndex;
import com.mibetia.dict.lookup.WordSearcher;

import java.io.File;
import java.io.IOException;

public class DatabaseManager implements DownloadListener {
    private static final DatabaseManager instance = new DatabaseManager();
    
    private WordIndex database;
    /**
     * The full index path is the external storage root plus a resource suffix. The downloaded
     * archive is saved in the same directory.
     */
    private String dbPath; 
               
    /**
     * True from the update prompt until the unzip finishes, the download fails or the user
     * declines. It is volatile so getDatabase sees changes made on other threads.
     */
    volatile boolean updating = false;
    DatabaseUpdateListener updateListener;
    private String dbZipName;
    private String downloadUrl;
    private String fallbackUrl;

    private DatabaseManager() {
        final Context context = StaticContextApplication.getAppContext();
        dbZipName = context.getResources().getString(R.string.db_zip_name);
        dbPath = Environment.getExternalStorageDirectory() + context.getResources().getString(R.string.db_path_end);
    }
    
    public static DatabaseManager getInstance() {
        return instance;
    }

    public synchronized void closeDatabase() {
        Log.i("BKDict-DB", "Closing Database...");
        // If close throws, the reference is kept and the error is only logged. WordSearcher
        // sections are cleared only after a successful close.
        if (database != null) {
            try {
                database.close();
                database = null;
                WordSearcher.getInstance().clearSections();
            } catch (Exception e) {
                Log.e("BKDict-DB", e.getMessage(), e);
            }
        }
    }
    
    public void openDatabase() throws IOException {
        // Replaces the reference without closing the previous index or taking the lock; throws
        // IOException if the file cannot be opened.
        database = new WordIndex(dbPath);
    }
    
    public void checkDatabaseState() {        
        try {
            // A missing or unreadable file lands in the IOException branch and triggers the
            // first-download prompt.
            database = new WordIndex(dbPath);
            // The index counts as outdated when the build's index date is later than the date
            // stored in the file.
            if (AppSettings.getInstance().isDbUpdatedAfter(database.getDate())) {
                synchronized (this) {
                    updating = true;
                }
                closeDatabase();
                showDatabasePrompt(DatabaseState.UPDATE);                
            }
            else {
                if (updateListener != null) {
                    updateListener.onDatabaseReady(this);
                }
            }
        } catch (IOException e) {
            closeDatabase();
            showDatabasePrompt(DatabaseState.FIRST);
        }
    }
    
    public synchronized  WordIndex getDatabase() {
        // Callers must wait for onDatabaseReady during an update; any call before then throws.
        if (updating) {
            throw new IllegalStateException("The database is being updated!");
        }
        int counter = 0;
        while (true) {
            try {
                if (database == null) {
                    database = new WordIndex(dbPath);
                }
                break;
            }
            catch (IOException e) {
                Log.e("DBOpen", "Error while opening database, attempt " +counter, e);
                // Retries up to 20 opens, 100 ms apart, so roughly 2 seconds. The 20th failure
                // throws a RuntimeException wrapping the last IOException.
                if (++counter >= 20) {
                    throw new RuntimeException(e);
                }
                try {
                    Thread.sleep(100l);
                }
                catch (Exception e2) {};
            }
        }
        return database;
    }        

    private void showDatabasePrompt(DatabaseState state) {
        String msg;
        if (state == DatabaseState.FIRST) {
            msg = "The dictionary database has not been downloaded yet! Would you like to start the download now?";
        }
        else {
            msg = "The dictionary database needs update! Would you like to start the download now?";
        }
        ((Activity)StaticContextApplication.getTopContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AlertDialog.Builder builder = new AlertDialog.Builder(StaticContextApplication.getTopContext());
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Yes, let's start!", new DownloadStartListener(this))
                .setNegativeButton("No, later!", new UpdateChoiceListener(this, state));
        AlertDialog alert = builder.create();
        alert.show();
    }


    @SuppressWarnings("rawtypes")
    @Override
    public void onDownloadFinished(DownloadTask sender) {
        // The download and install run in two stages through this one callback. A finished
        // download starts unzipping the archive in the index directory, and a finished unzip ends
        // the update.
        if (sender instanceof DatabaseDownloader) {
            sender.getDialog().dismiss();
            ProgressDialog installProgress = ProgressDialog.show(StaticContextApplication.getTopContext(), "", "Installing, please wait...", true);
            installProgress.setCancelable(false);
            // For example, dbPath "/a/b/c" with archive name "d.zip" gives "/a/b/d.zip".
            String dest = dbPath.substring(0, dbPath.lastIndexOf("/")) + File.separator + dbZipName;
            UnzipTask unzipTask = new UnzipTask();
            unzipTask.setListener(this);
            unzipTask.setDialog(installProgress);
            unzipTask.setDatabasePath(dest);
            unzipTask.start();
        }
        else if (sender instanceof UnzipTask) {
            sender.getDialog().dismiss();
            ((Activity)StaticContextApplication.getTopContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            synchronized (this) {
                updating = false;
            }
            // Any index opened earlier refers to the old file, so it is closed; the next
            // getDatabase then opens the freshly installed one.
            if (database != null) {
                closeDatabase();
            }
            if (updateListener != null) {
                updateListener.onDatabaseReady(this);
            }
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onDownloadFailed(DownloadTask sender) {
        ((Activity)StaticContextApplication.getTopContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // Only a failed update falls back to reopening the old index and reporting it ready. A
        // failed first download notifies nobody.
        if (updating) {
            synchronized (this) {
                updating = false;
            }
            try {
                database = new WordIndex(dbPath);
                if (updateListener != null) {
                    updateListener.onDatabaseReady(this);
                }
            } catch (IOException e) {
                closeDatabase();
            }
        }
    }

    final void startDownload() {
        // Each address is a server base, which a stored preference can override, followed by the
        // archive name.
        downloadUrl = AppSettings.getInstance().getAddress(R.string.download_address) + dbZipName;
        fallbackUrl = AppSettings.getInstance().getAddress(R.string.download_fallback_address) + dbZipName;
        DownloadProgressDialog bar = new DownloadProgressDialog(StaticContextApplication.getTopContext());
        String dest = dbPath.substring(0, dbPath.lastIndexOf("/")) + File.separator + dbZipName;
        DatabaseDownloader task = new DatabaseDownloader();
        task.setDestination(dest);
        task.setDialog(bar);
        task.setUrl(downloadUrl);
        task.setFallbackUrl(fallbackUrl);
        task.setListener(this);
        bar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        bar.setMessage("Downloading...");
        bar.setCancelable(false);

        bar.setTask(task);
        bar.show();
    }
    public void setUpdateListener(DatabaseUpdateListener updateListener) {
        this.updateListener = updateListener;
    }
}
