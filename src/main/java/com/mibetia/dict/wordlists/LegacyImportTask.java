/*
 * Background task that copies favourites and recents from the package whose name is this app's
 * plus ".free" into this app's word lists. doInBackground runs the migration, runImport always
 * reports true, and onPostExecute then notifies the ImportCallback. Copying happens only when both
 * local lists are empty, with a count that throws read as zero, and only when that package is
 * installed. Every path ends with the filter marked as imported.
 */
package com.mibetia.dict.wordlists;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.ui2.ComponentSwitcher;

public class LegacyImportTask extends AsyncTask<String, Void, Boolean> {

  private static final String TAG = LegacyImportTask.class.getName();

  private Context context;
  private ImportCallback callback;

  @Override
  protected Boolean doInBackground(String... params) {
    return runImport(params);
  }

  @Override
  protected void onPostExecute(Boolean result) {
    finishImport(result);
  }

  public LegacyImportTask(Context context, ImportCallback callback) {
    this.context = context;
    this.callback = callback;
  }

  protected Boolean runImport(String... params) {
    migrateLegacyData();

    return true;
  }

  protected void finishImport(Boolean result) {
    super.onPostExecute(result);
    callback.onImportFinished();
  }

  private void migrateLegacyData() {

    int count = 0;

    try {
      count = WordListManager.getInstance().countWords(WordListType.Favorites);
    } catch (Exception ignored) {
    }

    // Existing favourites mean local data is already present, so the import is only marked as
    // done, without copying.
    if (count > 0) {
      AppSettings.getInstance().markFilterImported();
    } else {
      try {
        count = WordListManager.getInstance().countWords(WordListType.Recents);
      } catch (Exception ignored) {
      }

      if (count > 0) {
        AppSettings.getInstance().markFilterImported();
      } else {
        try {
          String freePackageId = context.getPackageName() + ".free";
          if (ComponentSwitcher.isPackageInstalled(context, freePackageId)) {
            copyFromProvider(freePackageId, "FAVOURITES", WordListType.Favorites);
            copyFromProvider(freePackageId, "RECENTS", WordListType.Recents);

            WordListManager.getInstance().clearAll();
          }
        } catch (Exception e) {
          Log.e(TAG, "checkImport", e);
        } finally {
          // The flag is set in finally, so it is set even when the copy throws.
          AppSettings.getInstance().markFilterImported();
        }
      }
    }
  }

  private void copyFromProvider(String packageName, String srcName, WordListType dstList) {

    Uri uri = Uri.parse("content://" + packageName + ".export/" + srcName);
    Cursor cursor = context.getContentResolver().query(uri, null, srcName, null, null);

    // A null cursor copies nothing.
    if (cursor != null) {
      try {
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
          Word word = new Word();
          word.setHeadword(cursor.getString(1));
          word.setArticle(cursor.getString(2));
          word.setOrder(cursor.getInt(3));

          WordListManager.getInstance().addWord(dstList, word);
          cursor.moveToNext();
        }
      } finally {
        cursor.close();
      }
    }
  }
}
