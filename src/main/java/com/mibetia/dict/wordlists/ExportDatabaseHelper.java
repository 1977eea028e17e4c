/*
 * Stores exported word lists in a SQLite database: FILES holds one row per named list with its
 * word count, and WORDS holds one row per word pointing at its file. One shared instance serves
 * every caller. Each query method opens its own database handle and closes it in a finally block
 * before returning. saveFile replaces a list of the same name by calling findFileId and deleteFile
 * first. getWords rebuilds display text by looking each stored pair up again through WordSearcher.
 */
package com.mibetia.dict.wordlists;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.lookup.WordSearcher;
import com.mibetia.dict.model.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * Database holding the exported word lists.
 */
public class ExportDatabaseHelper extends SQLiteOpenHelper {

  private static final int DATABASE_VERSION = 1;
  private static final String DATABASE_NAME = "Export";

  /**
   * Built eagerly when the class is first loaded, so the context passed on is whatever
   * getAppContext returns at that moment.
   */
  private static final ExportDatabaseHelper instance = new ExportDatabaseHelper();

  public static final ExportDatabaseHelper getInstance() {
    return instance;
  }

  private ExportDatabaseHelper() {
    super(StaticContextApplication.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Creates the tables and the index.
   * 
   * @param db
   *          The database to create the tables in.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    // FILE_NAME is UNIQUE, so inserting a second list under an existing name fails; saveFile
    // deletes the old list first for that reason.
    db.execSQL("CREATE TABLE FILES (FILE_ID INTEGER PRIMARY KEY AUTOINCREMENT, FILE_NAME TEXT NOT NULL UNIQUE, WORD_COUNT INTEGER);");
    // Words are kept as two integers rather than text; getWords turns them back into text on read.
    db.execSQL("CREATE TABLE WORDS (FILE_ID INTEGER, LANG INTEGER, WORD_IDX INTEGER, FOREIGN KEY(FILE_ID) REFERENCES FILES(FILE_ID));");
    // The index leads with FILE_ID, which matches the filter in getWords and deleteFile and the
    // LANG, WORD_IDX ordering in getWords.
    db.execSQL("CREATE INDEX WORDS_IDX1 ON WORDS (FILE_ID, LANG, WORD_IDX);");
  }

  /**
   * Nothing to do, as this is the first version.
   * 
   * @param db
   *          Not used.
   * @param oldVersion
   *          Version of the existing database.
   * @param newVersion
   *          Version of the new database.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    /* Intentionally empty */
  }

  /**
   * Returns the FILE_ID of the list with exactly this name, or -1 when no row matches or the query
   * throws; since names are unique, at most one row can match.
   */
  public int findFileId(String name) {
    int fileId = -1;

    Cursor cursor = null;
    SQLiteDatabase dict = null;

    try {
      dict = getReadableDatabase();
      cursor = dict.rawQuery("SELECT FILE_ID FROM FILES WHERE FILE_NAME = ?", new String[] { name });

      if (cursor.moveToFirst()) {
        fileId = cursor.getInt(0);
      }

    } catch (Exception ex) {
      Log.e("ExportDatabaseHandler", "Error while getting database", ex);
    } finally {
      if (cursor != null)
        cursor.close();
      if (dict != null)
        dict.close();
    }

    return fileId;
  }

  public void deleteFile(int fileId) {

    SQLiteDatabase dict = null;

    try {
      dict = getWritableDatabase();
      String[] args = new String[] { String.valueOf(fileId) };

      // Word rows are removed before the file row, so WORDS is not left pointing at a FILE_ID
      // already gone from FILES; an unknown id deletes nothing, and errors are only logged.
      dict.delete("WORDS", "FILE_ID = ?", args);
      dict.delete("FILES", "FILE_ID = ?", args);

    } catch (Exception ex) {
      Log.e("ExportDatabaseHandler", "Error while getting database", ex);
    } finally {

      if (dict != null)
        dict.close();
    }
  }

  /**
   * Saves a list under fileName and replaces any list of that name. With no catch block, a
   * database error reaches the caller, unlike in the other methods.
   */
  public void saveFile(String fileName, List<Word> words) {

    SQLiteDatabase dict = null;

    try {
      // First check if the file exists
      int fileId = findFileId(fileName);

      // findFileId and deleteFile each open and close their own handle, so the writable handle
      // here is opened only after they have finished.
      if (fileId > -1) {
        deleteFile(fileId);
      }

      dict = getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("FILE_NAME", fileName);
      values.put("WORD_COUNT", words.size());

      // insertedId is the new AUTOINCREMENT FILE_ID, and every word row below is tied to it.
      long insertedId = dict.insert("FILES", null, values);

      for (Word word : words) {
        // values is reused, so clearing it drops FILE_NAME and WORD_COUNT (or the previous word's
        // columns) before the next word row is put.
        values.clear();
        values.put("FILE_ID", insertedId);
        // LANG takes getOrder and WORD_IDX takes getRank; getWords passes
        // them back to fetchWord as rank and language.
        values.put("LANG", word.getOrder());
        values.put("WORD_IDX", word.getRank());

        dict.insert("WORDS", null, values);
      }

    } finally {
      if (dict != null)
        dict.close();

    }
  }

  /**
   * Reads every stored list, sorted by name. If an error occurs, the rows read so far are returned
   * instead of an exception.
   */
  public List<FileEntry> getFiles() {
    List<FileEntry> result = new ArrayList<FileEntry>();
    SQLiteDatabase dict = null;
    Cursor cursor = null;

    try {
      dict = getReadableDatabase();
      cursor = dict.rawQuery("SELECT FILE_ID, FILE_NAME, WORD_COUNT FROM FILES ORDER BY FILE_NAME", null);
      // On an empty result, isAfterLast is already true, so the loop is skipped and an empty list
      // is returned.
      cursor.moveToFirst();

      while (!cursor.isAfterLast()) {
        FileEntry file = new FileEntry(this);

        file.id = cursor.getInt(0);
        file.name = cursor.getString(1);
        file.wordCount = cursor.getInt(2);

        result.add(file);
        cursor.moveToNext();
      }

    } catch (Exception ex) {
      Log.e("ExportDatabaseHandler", "Error while getting database", ex);
    } finally {
      if (cursor != null)
        cursor.close();
      if (dict != null)
        dict.close();
    }

    return result;
  }

  /**
   * Builds display entries for one list: each entry holds the word's sortKey and its meanings
   * joined by " | ". Rows come back ordered by LANG and then WORD_IDX, so the order can differ
   * from the order the words were saved in.
   */
  public List<WordEntry> getWords(int fileId) {
    List<WordEntry> result = new ArrayList<WordEntry>();
    SQLiteDatabase dict = null;
    Cursor cursor = null;

    try {
      dict = getReadableDatabase();
      cursor = dict.rawQuery("SELECT WORD_IDX, LANG FROM WORDS WHERE FILE_ID = ? ORDER BY LANG, WORD_IDX",
          new String[] { String.valueOf(fileId) });
      cursor.moveToFirst();

      while (!cursor.isAfterLast()) {
        WordEntry word = new WordEntry(this);

        int rank = cursor.getInt(0);
        int lang = cursor.getInt(1);

        Word actual = WordSearcher.getInstance().fetchWord(rank, lang);
        word.word = actual.sortKey();

        StringBuilder meanings = new StringBuilder();
        for (String meaning : actual.getMeanings()) {
          meanings.append(meaning).append(" | ");
        }
        // Drops the trailing three-character " | ": for meanings a and b the builder holds "a | b
        // | ", and this yields "a | b".
        word.translations = meanings.substring(0, meanings.length() - 3);

        result.add(word);
        cursor.moveToNext();
      }

    } catch (Exception ex) {
      Log.e("ExportDatabaseHandler", "Error while getting database", ex);
    } finally {
      if (cursor != null)
        cursor.close();
      if (dict != null)
        dict.close();
    }

    return result;
  }

}
