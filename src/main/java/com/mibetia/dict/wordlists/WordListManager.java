/*
 * Singleton keeping two word lists in one SQLite table, one row per entry, with an in-memory cache
 * per list indexed by WordListType.ordinal(). Writes go to the database and patch the cache under
 * the object lock. Reads either build the list on the calling thread (loadList) or start a daemon
 * WordListLoader and return null until the cache is filled (getWords with a flag). Every change
 * bumps a per-list generation counter, which loadList checks after building outside the lock, so a
 * build that raced with a change is discarded and redone. The database opens on first use and
 * again after close.
 */
package com.mibetia.dict.wordlists;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.lookup.SearchMode;
import com.mibetia.dict.lookup.WordSearcher;
import com.mibetia.dict.model.Phrase;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.model.WordSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Store of the Recents and Favorites lists, kept in a database across restarts. A word is kept as
 * its language and dictionary index (plus its headword and article, so that words known only by
 * their text, as the legacy import gives them, are kept too and get their index once the
 * dictionary can find them). The lists are rebuilt with WordSearcher.fetchWord and cached; every
 * reader gets its own copy, which it may sort or prune.
 */
public class WordListManager {

  private static final String TAG = WordListManager.class.getName();

  private static final WordListManager instance = new WordListManager();

  public static WordListManager getInstance() {
    return instance;
  }

  private ListDatabase helper;
  private SQLiteDatabase db;
  /**
   * All per-list arrays are sized 2 and indexed by ordinal, so they hold two list types. A null
   * cache entry means the list is not built yet.
   */
  @SuppressWarnings("unchecked")
  private final List<Word>[] cache = new List[2];
  /** Bumped on every change, so a load that raced with a change is done again. */
  private final int[] generation = new int[2];
  /**
   * loading stays true while a thread started by getWords runs, so each list has at most one such
   * loader. loadError keeps that loader's failure until the next getWords call throws it.
   */
  private final boolean[] loading = new boolean[2];
  private final IOException[] loadError = new IOException[2];

  private WordListManager() {
  }

  /**
   * The lists in the order the words were added (Recents: the order they were opened in). Loads
   * the list on the calling thread when it is not cached.
   */
  public List loadList(WordListType type) throws IOException {
    int list = type.ordinal();
    // The loop repeats until a build finishes with no change to the list in between.
    while (true) {
      int gen;
      List<StoredWord> rows;
      synchronized (this) {
        // The cached list is copied so callers can sort or prune their copy without touching the
        // cache.
        if (cache[list] != null) {
          return new ArrayList<Word>(cache[list]);
        }
        // The generation and the rows are read under one lock, so the recorded generation
        // describes exactly this snapshot.
        gen = generation[list];
        rows = readRows(type);
      }
      // Built outside the lock: the dictionary reads may take a while.
      List<Word> words = buildWords(rows);
      synchronized (this) {
        // If an add, remove or drop ran during the build, the generation has moved on and the
        // words are thrown away. For example, generation 4 is recorded, an add makes it 5, and the
        // loop reads the rows again.
        if (gen == generation[list]) {
          // The cache keeps the built list itself, and the caller gets a copy.
          cache[list] = words;
          return new ArrayList<Word>(words);
        }
      }
    }
  }

  /**
   * Answers the list when it is cached; otherwise starts loading it in the background and answers
   * null (the caller asks again later). A failed background load is thrown to the next call.
   */
  public List getWords(WordListType type, boolean forceRefresh) throws IOException {
    int list = type.ordinal();
    synchronized (this) {
      // Dropping also bumps the generation, so a load already running will not install its
      // outdated result; it loops and reads again.
      if (forceRefresh) {
        drop(list);
      }
      // A stored failure is thrown once and cleared, so the following call starts a new load.
      if (loadError[list] != null) {
        IOException e = loadError[list];
        loadError[list] = null;
        throw e;
      }
      if (cache[list] != null) {
        return new ArrayList<Word>(cache[list]);
      }
      // No second thread starts while one runs; loadFinished clears the flag. As a daemon thread,
      // the loader does not keep the JVM alive.
      if (!loading[list]) {
        loading[list] = true;
        Thread loader = new Thread(new WordListLoader(this, type), "WordListLoader");
        loader.setDaemon(true);
        loader.start();
      }
    }
    // null means the list is not ready yet, and the caller is expected to ask again.
    return null;
  }

  /**
   * WordListLoader calls this whether the load succeeded or not; a null error clears any earlier
   * one.
   */
  final synchronized void loadFinished(WordListType type, IOException error) {
    loading[type.ordinal()] = false;
    loadError[type.ordinal()] = error;
  }

  /**
   * Unlike getWords(type, flag), this builds the list on the calling thread and never returns
   * null.
   */
  public List getWords(WordListType type) throws IOException {
    return loadList(type);
  }

  public List<Word> getWordList(WordListType type) throws IOException {
    return loadList(type);
  }

  /**
   * add, addToList and addWord(type, word) all refuse duplicates.
   */
  public void add(WordListType type, Word word) {
    addWord(type, word, false);
  }

  public void addToList(WordListType type, Word word) {
    addWord(type, word, false);
  }

  public void addWord(WordListType type, Word word) {
    addWord(type, word, false);
  }

  /**
   * Appends the word to the end of the list. Unless allowDuplicate is set, a word already in the
   * list is not added again.
   */
  public synchronized void addWord(WordListType type, Word word, boolean allowDuplicate) {
    // The duplicate check and the insert run under one lock, so two concurrent adds of the same
    // word cannot both pass.
    if (!allowDuplicate && containsWord(type, word)) {
      return;
    }
    int list = type.ordinal();
    ContentValues values = new ContentValues();
    values.put("LIST", list);
    values.put("LANG", word.getOrder());
    // A word counts as indexed only when it comes from the dictionary with a non-negative rank.
    // Otherwise -1 marks a text-only row, which HEADWORD and ARTICLE identify.
    values.put("WORD_IDX", isIndexed(word) ? word.getRank() : -1);
    // Null text is stored as an empty string, because the equality matches in removeWord and
    // containsWord would never match SQL NULL.
    values.put("HEADWORD", text(word.getHeadword()));
    values.put("ARTICLE", text(word.getArticle()));
    database().insert("WORDS", null, values);

    // The generation bump invalidates any build in flight. The cached list gets the same word
    // appended, so it stays in POS order without a rebuild.
    generation[list]++;
    if (cache[list] != null) {
      cache[list].add(word);
    }
  }

  public void remove(WordListType type, Word word) {
    removeWord(type, word);
  }

  public void removeFromList(WordListType type, Word word) {
    removeWord(type, word);
  }

  public synchronized void removeWord(WordListType type, Word word) {
    int list = type.ordinal();
    if (isIndexed(word)) {
      // Deletes every row of this entry, duplicates included.
      database().delete("WORDS", "LIST = ? AND LANG = ? AND WORD_IDX = ?",
          new String[] { String.valueOf(list), String.valueOf(word.getOrder()), String.valueOf(word.getRank()) });
    } else {
      // Text-only rows match by exact headword and article. WORD_IDX < 0 stops an indexed row with
      // the same text from being removed.
      database().delete("WORDS", "LIST = ? AND LANG = ? AND WORD_IDX < 0 AND HEADWORD = ? AND ARTICLE = ?",
          new String[] { String.valueOf(list), String.valueOf(word.getOrder()), text(word.getHeadword()),
              text(word.getArticle()) });
    }

    generation[list]++;
    if (cache[list] != null) {
      // Walking backwards means a removal does not shift the items still to be checked.
      for (int i = cache[list].size() - 1; i >= 0; i--) {
        if (sameEntry(cache[list].get(i), word)) {
          cache[list].remove(i);
        }
      }
    }
  }

  public synchronized boolean containsWord(WordListType type, Word word) {
    Cursor cursor;
    String listArg = String.valueOf(type.ordinal());
    if (isIndexed(word)) {
      cursor = database().rawQuery("SELECT COUNT(*) FROM WORDS WHERE LIST = ? AND LANG = ? AND WORD_IDX = ?",
          new String[] { listArg, String.valueOf(word.getOrder()), String.valueOf(word.getRank()) });
    } else {
      cursor = database().rawQuery(
          "SELECT COUNT(*) FROM WORDS WHERE LIST = ? AND LANG = ? AND WORD_IDX < 0 AND HEADWORD = ? AND ARTICLE = ?",
          new String[] { listArg, String.valueOf(word.getOrder()), text(word.getHeadword()), text(word.getArticle()) });
    }
    try {
      // COUNT(*) always yields one row, but moveToFirst is still checked before the read.
      return cursor.moveToFirst() && cursor.getInt(0) > 0;
    } finally {
      cursor.close();
    }
  }

  /**
   * Counts stored rows, so duplicates and text-only entries are all included.
   */
  public synchronized int getCount(WordListType type) {
    Cursor cursor = database().rawQuery("SELECT COUNT(*) FROM WORDS WHERE LIST = ?",
        new String[] { String.valueOf(type.ordinal()) });
    try {
      return cursor.moveToFirst() ? cursor.getInt(0) : 0;
    } finally {
      cursor.close();
    }
  }

  public int countWords(WordListType type) {
    return getCount(type);
  }

  /**
   * Drops the cached lists (the stored words stay), so the next read rebuilds them from the store.
   */
  public synchronized void clearAll() {
    // drop also bumps each generation, so loads in progress are discarded.
    drop(0);
    drop(1);
  }

  public void reload() {
    clearAll();
  }

  /**
   * Closes the store. The next call opens it again.
   */
  public synchronized void close() {
    // The caches are dropped first, so the next read rebuilds from the reopened database.
    clearAll();
    if (helper != null) {
      helper.close();
    }
    helper = null;
    db = null;
  }

  private void drop(int list) {
    cache[list] = null;
    generation[list]++;
  }

  private SQLiteDatabase database() {
    // The helper is created on first use; getWritableDatabase is called again whenever db is
    // missing or closed.
    if (db == null || !db.isOpen()) {
      if (helper == null) {
        helper = new ListDatabase(StaticContextApplication.getAppContext());
      }
      db = helper.getWritableDatabase();
    }
    return db;
  }

  private List<StoredWord> readRows(WordListType type) throws IOException {
    List<StoredWord> rows = new ArrayList<StoredWord>();
    Cursor cursor = null;
    try {
      // POS is AUTOINCREMENT, so ordering by it returns the words in the order they were added.
      cursor = database().rawQuery("SELECT POS, LANG, WORD_IDX, HEADWORD, ARTICLE FROM WORDS WHERE LIST = ? ORDER BY POS",
          new String[] { String.valueOf(type.ordinal()) });
      while (cursor.moveToNext()) {
        StoredWord row = new StoredWord();
        row.pos = cursor.getLong(0);
        row.lang = cursor.getInt(1);
        row.index = cursor.getInt(2);
        row.headword = cursor.getString(3);
        row.article = cursor.getString(4);
        rows.add(row);
      }
    } catch (SQLException e) {
      // SQLite failures become IOException, so callers of loadList handle a single checked type.
      throw new IOException(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return rows;
  }

  /**
   * Rebuilds each stored word from the dictionary. A word stored without an index is looked up by
   * its headword first (and keeps the index found); a word the dictionary cannot give is shown
   * from its stored text.
   */
  private List<Word> buildWords(List<StoredWord> rows) {
    List<Word> words = new ArrayList<Word>(rows.size());
    WordSearcher searcher = WordSearcher.getInstance();
    for (StoredWord row : rows) {
      Word word = null;
      try {
        // A negative index marks a row stored from text. A found index is written back, so later
        // builds skip the lookup.
        if (row.index < 0) {
          int found = findIndex(row);
          if (found >= 0) {
            row.index = found;
            // storeIndex takes the lock itself because buildWords runs outside it. It does not
            // bump the generation, since the row still stands for the same word.
            storeIndex(row);
          }
        }
        if (row.index >= 0) {
          word = searcher.fetchWord(row.index, row.lang);
        }
      } catch (Exception e) {
        Log.d(TAG, "Word not in the dictionary: " + row.headword, e);
      }
      if (word == null) {
        word = new Word();
        word.setHeadword(row.headword);
        // An empty stored article, which is what a null article was saved as, becomes null again.
        word.setArticle(row.article.length() == 0 ? null : row.article);
        word.setOrder(row.lang);
        word.setRank(row.index);
        if (row.index >= 0) {
          // With the dictionary source set and the rank kept, isIndexed is true, so remove and
          // contains match this word by index even though the fetch failed.
          word.setSource(WordSource.SourceDictionary);
        }
      }
      words.add(word);
    }
    return words;
  }

  private synchronized void storeIndex(StoredWord row) {
    ContentValues values = new ContentValues();
    values.put("WORD_IDX", row.index);
    database().update("WORDS", values, "POS = ?", new String[] { String.valueOf(row.pos) });
  }

  /**
   * The dictionary index of the headword in its language, or -1. Words of three letters or more
   * are searched for; shorter ones are looked for in the sections of their first letter.
   */
  private int findIndex(StoredWord row) {
    String headword = row.headword;
    // An empty headword never matches anything.
    if (headword.length() == 0) {
      return -1;
    }
    WordSearcher searcher = WordSearcher.getInstance();
    List<Word> candidates = new ArrayList<Word>();
    if (headword.length() >= 3) {
      // Up to 100 simple-search results; they may include other headwords and are filtered below.
      List found = searcher.searchSync(headword, row.lang, 100, SearchMode.Simple);
      if (found != null) {
        candidates.addAll(found);
      }
    } else {
      List sections = searcher.getSection(row.lang);
      // Only sections whose title starts with the same letter, ignoring case, are scanned entry by
      // entry.
      char first = Character.toLowerCase(headword.charAt(0));
      for (Object item : sections) {
        Phrase section = (Phrase) item;
        String title = section.getText();
        if (title == null || title.length() == 0 || Character.toLowerCase(title.charAt(0)) != first) {
          continue;
        }
        // A section holds getStart() entries from entry getEnd() - 1 (as LiveSearchSource reads it).
        int from = section.getEnd() - 1;
        // For example, getEnd() 11 and getStart() 5 scan entries 10 to 14.
        for (int j = from; j < from + section.getStart(); j++) {
          Word word = searcher.fetchWord(j, row.lang);
          if (word != null && headword.equalsIgnoreCase(word.getHeadword())) {
            candidates.add(word);
          }
        }
      }
    }
    int result = -1;
    // A headword match (ignoring case) that also has the same article is returned at once;
    // otherwise the first headword match wins. For example, matches at ranks 7 and 9 where only 9
    // has the stored article give 9.
    for (Word word : candidates) {
      if (headword.equalsIgnoreCase(word.getHeadword())) {
        // A null article on the dictionary side compares as an empty string.
        if (text(word.getArticle()).equalsIgnoreCase(row.article)) {
          return word.getRank();
        }
        if (result < 0) {
          result = word.getRank();
        }
      }
    }
    return result;
  }

  private static boolean isIndexed(Word word) {
    return word.getSource() == WordSource.SourceDictionary && word.getRank() >= 0;
  }

  private static boolean sameEntry(Word a, Word b) {
    // Entries of different languages, or one indexed and one text-only, never match, which follows
    // the two WHERE clauses of removeWord.
    if (a.getOrder() != b.getOrder() || isIndexed(a) != isIndexed(b)) {
      return false;
    }
    if (isIndexed(a)) {
      return a.getRank() == b.getRank();
    }
    // Text-only entries match on exact, case-sensitive headword and article, as the SQL equality
    // in removeWord does.
    return text(a.getHeadword()).equals(text(b.getHeadword())) && text(a.getArticle()).equals(text(b.getArticle()));
  }

  private static String text(String s) {
    return s == null ? "" : s;
  }

  /**
   * One stored row.
   */
  private static class StoredWord {
    long pos;
    int lang;
    int index;
    String headword;
    String article;
  }

  /**
   * The database of the lists: one row a word, POS keeps the order of adding.
   */
  private static class ListDatabase extends SQLiteOpenHelper {

    ListDatabase(Context context) {
      // Database file WordLists at schema version 1; onCreate runs when the file does not exist
      // yet.
      super(context, "WordLists", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      db.execSQL("CREATE TABLE WORDS (POS INTEGER PRIMARY KEY AUTOINCREMENT, LIST INTEGER, LANG INTEGER, WORD_IDX INTEGER, HEADWORD TEXT, ARTICLE TEXT);");
      // The index on (LIST, LANG, WORD_IDX) serves the contains and remove lookups by index, and
      // its first column serves the scans by LIST.
      db.execSQL("CREATE INDEX WORDS_LIST_IDX ON WORDS (LIST, LANG, WORD_IDX);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      /* First version */
    }
  }
}
