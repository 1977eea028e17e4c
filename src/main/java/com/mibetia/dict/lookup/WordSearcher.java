/*
 * Provides the dictionary lookups over the WordIndex that DatabaseManager returns, through a
 * single eagerly built instance. getWord serves paged browsing from a per-language window of at
 * most 200 consecutive entries and asks FilterThread, through setRange and filterLock, to load
 * more; FilterThread returns rows through addToCache. Prefix searches run either in searchSync or
 * queued on RequestThread, both holding searchLock and both ending in searchWords or countMatches.
 * SearchThread answers suggestion positions. Section lists are read on first use and kept until
 * reset or clearSections.
 */
package com.mibetia.dict.lookup;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.mibetia.dict.DatabaseManager;
import com.mibetia.dict.model.Phrase;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.model.WordSource;
import com.mibetia.dict.ui2.WordNormalizer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class WordSearcher {
    final static String TAG = WordSearcher.class.getName();
    /**
     * The first index is the language passed to the store; within each row, PHONETIC is listed
     * only in the set at the same position as that language.
     */
    final static IndexColumn[][][] COLUMNS = new IndexColumn[][][]{
            {{IndexColumn.WORD, IndexColumn.PRE, IndexColumn.PHONETIC}, {IndexColumn.WORD, IndexColumn.PRE}},
            {{IndexColumn.WORD, IndexColumn.PRE}, {IndexColumn.WORD, IndexColumn.PRE, IndexColumn.PHONETIC}}};

    /**
     * FilterThread waits on this monitor and keeps it for a whole load, so holding it means no
     * load is in progress.
     */
    final Object filterLock = new Object();
    /**
     * Guards cache and its bounds between FilterThread's addToCache and getWord.
     */
    private final Object cacheLock = new Object();
    /**
     * Held for each search by RequestThread and by searchSync, so only one search runs at a time.
     */
    final ReentrantLock searchLock = new ReentrantLock();

    private static final WordSearcher instance = new WordSearcher();

    private final FilterThread filterThread;
    private final SearchThread searchThread;
    private final RequestThread requestThread;

    /**
     * cache[lang] holds entries from cacheStart[lang] up to but not including cacheEnd[lang]; -1
     * means nothing has been cached yet.
     */
    volatile int[] cacheStart = {-1, -1};
    volatile int[] cacheEnd = {-1, -1};

    private List<Word>[] cache;
    private List sections;

    public static WordSearcher getInstance() {
        return instance;
    }

    private WordSearcher() {
        super();
        sections = new ArrayList(2);

        // Create and start filtering thread
        filterThread = new FilterThread(this);
        filterThread.setDaemon(true);
        filterThread.start();

        // Create and start search thread
        searchThread = new SearchThread(this);
        searchThread.setDaemon(true);
        searchThread.start();

        // Create request thread, it starts itself
        requestThread = new RequestThread(this);

        // Create cache lists, one per language
        cache = new List[]{
                new ArrayList<Word>(200),
                new ArrayList<Word>(200)};
    }

    /**
     * The store is fetched on every call rather than kept, so after reset later calls use whatever
     * DatabaseManager returns then.
     */
    final WordIndex getStore() {
        return DatabaseManager.getInstance().getDatabase();
    }

    /**
     * Each section record is its entry count, its first entry + 1 (read into Phrase's start and
     * count respectively) and the text length as ints, followed by the text bytes. A
     * section ends at EOF. Its list is added before parsing, so a partly read section still
     * counts.
     */
    private void loadSections() throws IOException {
        WordIndex db = getStore();
        for (int i = 0; i < 2; i++) {
            byte[] data = db.readSection(i);
            List sectionData = new ArrayList();
            sections.add(sectionData);
            DataInputStream is = new DataInputStream(new ByteArrayInputStream(data));
            try {
                while (true) {
                    Phrase phrase = new Phrase();
                    phrase.setStart(is.readInt());
                    phrase.setCount(is.readInt());
                    int phraseLen = is.readInt();
                    byte[] phraseBytes = new byte[phraseLen];
                    is.read(phraseBytes);
                    phrase.setText(new String(phraseBytes));
                    sectionData.add(phrase);
                }
            } catch (EOFException e) {
                // End of section data
            }
        }
    }

    /**
     * Merges one chunk from FilterThread into cache[lang] and moves its bounds. Ascending chunks
     * are appended and descending ones prepended; the list is then trimmed to 200 from the side
     * away from the new words.
     */
    final void addToCache(List words, boolean ascending, int start, int end, int lang) {
        synchronized (cacheLock) {
            List<Word> tmpCache = cache[lang];
            // Checked under cacheLock, so a chunk finished after getWord cancelled the load cannot
            // change the cache that getWord is inspecting.
            if (filterThread.isCancelled()) {
                return;
            }
            int len = words.size();
            boolean cleared = false;
            // && binds tighter than ||, so the cache is dropped when an existing cache starts more
            // than 200 entries from start, or when start lies past cacheEnd; with cacheEnd still
            // -1, a first chunk whose start is 0 or more starts a fresh cache.
            if (cacheStart[lang] != -1 && Math.abs(start - cacheStart[lang]) > 200 ||
                    start > cacheEnd[lang]) {
                cleared = true;
                Log.d(TAG, "Clearing cache");
                // Cache not continuous clear it
                tmpCache.clear();
            }
            if (ascending) {
                tmpCache.addAll(words);
            } else {
                // Reverses FilterThread's buffer in place to restore index order before
                // prepending; FilterThread clears the buffer afterwards.
                Collections.reverse(words);
                List<Word> newList = new ArrayList<Word>(200);
                newList.addAll(words);
                newList.addAll(tmpCache);
                cache[lang] = newList;
                tmpCache = newList;
            }

            // Keeps 200 entries. For example, 195 cached from 100 plus 10 appended gives 205, so
            // toRemove is 5, cacheStart becomes 105 and cacheEnd 305.
            int toRemove = tmpCache.size() - 200;
            if (toRemove > 0) {
                if (ascending) {
                    List<Word> newList = new ArrayList<Word>(tmpCache.subList(toRemove, tmpCache.size()));
                    cache[lang] = newList;
                    cacheStart[lang] += toRemove;
                    cacheEnd[lang] += len;
                } else {
                    List<Word> newList = new ArrayList<Word>(tmpCache.subList(0, tmpCache.size() - toRemove));
                    cache[lang] = newList;
                    cacheStart[lang] -= len;
                    cacheEnd[lang] -= toRemove;
                }
            } else {
                // A continuing cache grows by the chunk size on the side the chunk joined. A fresh
                // one begins at start for ascending loads, or ends at end for descending ones,
                // because a descending load's first chunk is its top one.
                if (cacheStart[lang] != -1 && !cleared) {
                    if (ascending) {
                        cacheEnd[lang] += len;
                    } else {
                        cacheStart[lang] -= len;
                    }
                } else {
                    if (ascending) {
                        cacheStart[lang] = start;
                        cacheEnd[lang] = start + len;
                    } else {
                        cacheEnd[lang] = end;
                        cacheStart[lang] = end - len;
                    }
                }
            }
        }
    }

    /**
     * Reads one entry straight from the store, bypassing the cache, and returns null when the read
     * fails or yields no data.
     */
    public Word fetchWord(int index, int lang) {
        Word word = null;
        WordIndex db = getStore();

        Object[] data = null;
        int otherLang = 1 - lang;
        try {
            data = db.readEntry(index, lang, otherLang,
                    COLUMNS[lang]);
        } catch (IOException e) {
            Log.d(TAG, "Error while getting word by index", e);
        }
        if (data != null) {
            word = new Word();
            word.setHeadword((String) data[0]);
            word.setArticle((String) data[1]);
            word.setPronunciation((String) data[2]);
            word.setRank(index);
            word.setOrder(lang);
            word.setSource(WordSource.SourceDictionary);

            Object[][] meanings = (Object[][]) data[3];

            for (int i = 0; i < meanings.length; i++) {
                // Each meaning is a pair whose element 1 is placed before element 0 in the text.
                word.getMeanings().add((String) meanings[i][1] + (String) meanings[i][0]);
            }
        }
        return word;
    }

    /*
    Returns the word at the given index. If it is not cached yet, the filter thread
    is told to load the needed window into the cache and the call waits until the
    word is available. Afterwards more words are requested when the index is close
    to either end of the cache.
    */
    public Word getWord(int index, int lang) {
        // Starts from FilterThread's current target window; for another language that window does
        // not apply, so the cached bounds are used instead.
        int lowerWnd = filterThread.getStart();
        int upperWnd = filterThread.getEnd();
        if (filterThread.getLang() != lang) {
            lowerWnd = cacheStart[lang];
            upperWnd = cacheEnd[lang];
        }
        boolean filterNeeded = false;
        boolean ascending = true;

        // FilterThread is not waiting, so a load may be running. It is cancelled unless index lies
        // in its window, or the window extends the cache on one side, covers index, and keeps
        // index more than 10 entries clear of where trimming to 200 would cut.
        if (filterThread.getState() != Thread.State.WAITING) {
            synchronized (cacheLock) {
                boolean inCache = index >= lowerWnd && index < upperWnd;
                if (!inCache &&
                        !(lowerWnd <= cacheEnd[lang] && lowerWnd > cacheStart[lang] && (upperWnd - 200) < (index - 10) && upperWnd > index) &&
                        !(upperWnd >= cacheStart[lang] && upperWnd < cacheEnd[lang] && (lowerWnd + 200) > (index + 10) && lowerWnd <= index)) {
                    Log.d(TAG, "Interrupting filter");
                    filterThread.cancel();
                }
            }

            if (filterThread.isCancelled()) {
                // Entering filterLock waits until run has left the cancelled load, so the bounds
                // read here are settled and become the window.
                synchronized (filterLock) {
                    lowerWnd = cacheStart[lang];
                    upperWnd = cacheEnd[lang];
                }
            }
        }

        synchronized (cacheLock) {
            if (index >= cacheStart[lang] && index < cacheEnd[lang]) {
                // Already cached, nothing to do
            } else if (cache[lang].size() == 0) {
                // An empty cache loads 100 entries starting 10 before index; for example, index
                // 500 loads 490 to 590.
                lowerWnd = Math.max(0, index - 10);
                upperWnd = lowerWnd + 100;
                filterNeeded = true;
                ascending = true;
            } else if (index >= cacheEnd[lang] && index >= upperWnd) {
                // index lies past both the cache and the window, so the load runs forward from the
                // furthest known end to 100 past index. If that spans more than 200 entries, it
                // starts 10 before index instead: cacheEnd 300 and index 600 give 300 to 700,
                // which is 400 wide, so 590 to 700 is loaded.
                filterNeeded = true;
                ascending = true;
                int newLower = Math.max(cacheEnd[lang], upperWnd);

                upperWnd = index + 100;

                lowerWnd = newLower;
                int size = upperWnd - lowerWnd;
                if (size > 200) {
                    lowerWnd = index - 10;
                }
            } else if (index < cacheStart[lang] && index < lowerWnd) {
                // Mirror case below both the cache and the window: the load runs backward down to
                // 100 before index, ending 10 past index when the span would exceed 200. For
                // example, cacheStart 500 and index 100 load 0 to 110.
                int newUpper = Math.min(cacheStart[lang], lowerWnd);
                lowerWnd = Math.max(0, index - 100);
                upperWnd = newUpper;
                int size = upperWnd - lowerWnd;
                if (size > 200) {
                    upperWnd = index + 10;
                }
                ascending = false;
                filterNeeded = true;
            }
        }

        // setRange blocks until any running load ends; notify then wakes FilterThread for the new
        // range.
        if (filterNeeded) {
            filterThread.setRange(lowerWnd, upperWnd, lang, ascending);
            synchronized (filterLock) {
                filterLock.notify();
            }
        }

        Word word = null;
        // Wait until the filter thread has loaded the word into the cache
        while (index < cacheStart[lang] || index >= cacheEnd[lang]) {
            try {
                // Polls every 50 ms with no time limit until FilterThread's bounds cover index; an
                // interrupt makes getWord return null.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return null;
            }
        }

        synchronized (cacheLock) {
            // The filter may have trimmed the word out of the cache since the check above; it is
            // then read from the store.
            if (index >= cacheStart[lang] && index < cacheEnd[lang])
                word = cache[lang].get(index - cacheStart[lang]);
        }
        if (word == null)
            word = fetchWord(index, lang);

        // Prefetches only while FilterThread is idle. Within 50 of the furthest known end, it
        // loads forward to 100 past index; for example, cacheEnd 200 and index 160 load 200 to
        // 260.
        if (filterThread.getState() == Thread.State.WAITING) {
            synchronized (filterLock) {
                int maxOfPossibleEnd = Math.max(cacheEnd[lang], upperWnd);
                if ((maxOfPossibleEnd - index) < 50) {
                    int newStart = maxOfPossibleEnd;
                    int newEnd = index + 100;
                    filterThread.setRange(newStart, newEnd, lang, true);
                    filterLock.notify();
                } else if (index > 50) {
                    int minOfPossibleStart = Math.min(cacheStart[lang], lowerWnd);
                    if ((index - minOfPossibleStart) < 50) {
                        int newEnd = minOfPossibleStart;
                        int newStart = Math.max(0, index - 100);

                        filterThread.setRange(newStart, newEnd, lang, false);
                        filterLock.notify();
                    }
                }
            }
        }

        return word;
    }

    /**
     * Empty or null terms are ignored, and no reply is sent for them.
     */
    public void suggest(String searchTerm, int lang, Handler listener) {
        if (!TextUtils.isEmpty(searchTerm))
            searchThread.search(lang, searchTerm, listener);
    }

    /**
     * Number of entries of the language: one past the last entry of its last section. Returns 0
     * when the language's section list is missing or empty.
     */
    public int getSectionEnd(int lang) {

        List sections = getSections();
        if (sections != null && sections.size() > lang) {
            List sectionData = (List) sections.get(lang);
            if (sectionData.size() > 0) {
                Phrase lastPhrase = (Phrase) sectionData.get(sectionData.size() - 1);
                // For example, a last record with start 40 and count 961 gives 1000.
                return lastPhrase.getStart() + lastPhrase.getCount() - 1;
            }
        }
        return 0;
    }

    public List getSection(int lang) {
        return (List) getSections().get(lang);
    }

    /**
     * Loads only while the list is empty, so a load that failed after adding one language's list
     * is not retried until clearSections or reset empties it.
     */
    public List getSections() {
        if (sections.isEmpty()) {
            try {
                loadSections();
            } catch (IOException e) {
                Log.e(TAG, "Error while caching sections", e);
            }
        }
        return sections;
    }

    /**
     * Simple and Suggestion search WORD_NORM between the term and its end bound, using the
     * normalized pair when normalizing changes the word; other modes search WORD from lowerWord to
     * lowerWord + "1". limit is passed on to findIndices.
     */
    private int[] queryIndices(WordIndex db, String lowerWord, String normWord, String lowerWordEnd, String normWordEnd, int lang, int limit, SearchMode mode) throws IOException {
        int[] indices = null;
        if (mode == SearchMode.Simple || mode == SearchMode.Suggestion) {
            if (lowerWord.equals(normWord)) {
                indices = db.findIndices(lowerWord, lowerWordEnd, IndexType.WORD_NORM, lang, limit);
            } else {
                indices = db.findIndices(normWord, normWordEnd, IndexType.WORD_NORM, lang, limit);
            }
        } else {
            indices = db.findIndices(lowerWord, lowerWord + "1", IndexType.WORD, lang, limit);
        }
        return indices;
    }

    /**
     * Counts matches without reading entries. With lang -1, language 0 is counted first and
     * language 1 only while the total is under the limit; the sum is then capped, so limit 1000
     * with 700 and 500 found returns 1000. A resultLimit of -1 means 1000.
     */
    public int countMatches(String word, int lang, int resultLimit, SearchMode mode) {
        int returnValue;
        // Terms under 3 characters or of only spaces count as 0. An IOException gives -1.
        if (TextUtils.isEmpty(word) || word.length() < 3 || word.trim().length() == 0) {
            returnValue = 0;
        } else {
            try {
                Log.d(TAG, "Start counting for word: " + word + " on thread:" + Thread.currentThread().getId());
                // The length test above used the untrimmed word, so "ab " passes it and is counted
                // as "ab".
                String lowerWord = word.toLowerCase().trim();

                // The end bound is the term with its last character raised by one: "cat" gives
                // "cau", so every word with prefix "cat" sorts at or after the term and below the
                // bound.
                String lowerWordEnd = lowerWord.substring(0, lowerWord.length() - 1);
                char lastChar = (char) (lowerWord.charAt(lowerWord.length() - 1) + 1);
                lowerWordEnd += lastChar;

                String normWord = WordNormalizer.normalize(lowerWord);
                String normWordEnd = normWord.substring(0, normWord.length() - 1);
                lastChar = (char) (normWord.charAt(normWord.length() - 1) + 1);
                normWordEnd += lastChar;
                WordIndex db = getStore();
                int firstLang = lang == -1 ? 0 : lang;
                int[] wordIndices = null;
                int[] indices = null;
                int limit = resultLimit == -1 ? 1000 : resultLimit;
                wordIndices = queryIndices(db, lowerWord, normWord, lowerWordEnd, normWordEnd, firstLang, limit, mode);

                if (wordIndices != null) {
                    returnValue = countFound(wordIndices);
                } else {
                    returnValue = 0;
                }

                if (returnValue < limit && lang == -1) {
                    indices = queryIndices(db, lowerWord, normWord, lowerWordEnd, normWordEnd, 1, limit, mode);

                    if (indices != null) {
                        returnValue += countFound(indices);
                    }
                }
                if (limit != -1) {
                    returnValue = Math.min(returnValue, limit);
                }
            } catch (IOException e) {
                Log.e(TAG, "Error while looking for word:" + word, e);
                returnValue = -1;
            }
        }
        return returnValue;
    }

    /**
     * Counts the entries other than -1; searchWords skips the same -1 entries when reading.
     */
    private static int countFound(int[] wordIndices) {
        int found = 0;
        for (int j = 0; j < wordIndices.length; j++) {
            if (wordIndices[j] != -1)
                found++;
        }
        return found;
    }

    /**
     * Returns null when cancelled, an empty list for terms under 3 characters or of only
     * spaces, and the words found so far on an IOException.
     */
    final List searchWords(String word, int lang, int resultLimit, SearchMode mode) {
        List<Word> words = null;
        if (TextUtils.isEmpty(word) || word.length() < 3 || word.trim().length() == 0) {
            words = new ArrayList<Word>();
        } else {
            // A limit of -1 becomes 1000; the limit caps the total over both languages.
            if (resultLimit != -1) {
                words = new ArrayList<Word>(resultLimit);
            } else {
                resultLimit = 1000;
                words = new ArrayList<Word>();
            }
            try {
                Log.d(TAG, "Start searching for word: " + word + " on thread:" + Thread.currentThread().getId());
                String lowerWord = word.toLowerCase().trim();

                String lowerWordEnd = lowerWord.substring(0, lowerWord.length() - 1);
                char lastChar = (char) (lowerWord.charAt(lowerWord.length() - 1) + 1);
                lowerWordEnd += lastChar;

                String normWord = WordNormalizer.normalize(lowerWord);
                String normWordEnd = normWord.substring(0, normWord.length() - 1);
                lastChar = (char) (normWord.charAt(normWord.length() - 1) + 1);
                normWordEnd += lastChar;
                WordIndex db = getStore();
                // lang -1 searches languages 0 then 1; otherwise only lang is searched.
                int start = lang;
                int stop = start + 1;
                //-1 means all languages
                if (start == -1) {
                    start = 0;
                    stop = 2;
                }
                int resultLeft = resultLimit;
                for (int i = start; i < stop; i++) {
                    // The flag is polled before each language and before each entry, so a cancel
                    // returns null within one readEntry.
                    if (requestThread.cancelled[i]) {
                        Log.d(TAG, "Search has been cancelled");
                        return null;
                    }
                    // resultLeft is the limit for this language, so language 1 gets only what
                    // language 0 left: 1000 minus 600 found gives 400.
                    int[] wordIndices = queryIndices(db, lowerWord, normWord, lowerWordEnd, normWordEnd, i, resultLeft, mode);

                    if (wordIndices != null) {
                        // Update how many words left to find
                        resultLeft = resultLeft - countFound(wordIndices);

                        for (int j : wordIndices) {
                            if (j != -1) {
                                Object[] data = null;
                                if (requestThread.cancelled[i]) {
                                    Log.d(TAG, "Search has been cancelled");
                                    return null;
                                }

                                int otherLang = 1 - i;
                                data = db.readEntry(j, i, otherLang,
                                        COLUMNS[i]);

                                Word we = new Word();
                                we.setHeadword((String) data[0]);
                                we.setArticle((String) data[1]);
                                we.setPronunciation((String) data[2]);
                                we.setRank(j);
                                we.setOrder(i);
                                we.setSource(WordSource.SourceDictionary);
                                Object[][] meanings = (Object[][]) data[3];
                                for (int k = 0; k < meanings.length; k++) {
                                    we.getMeanings().add((String) meanings[k][1] + (String) meanings[k][0]);
                                }
                                words.add(we);
                            }
                        }
                    }
                    // Reached the limit
                    if (resultLeft == 0)
                        break;
                }
            } catch (IOException e) {
                Log.e(TAG, "Error while looking for word:" + word, e);
            }
        }
        return words;
    }

    public void cancel(int lang) {
        requestThread.cancel(lang);
    }

    /**
     * Each async entry point first cancels the running search for lang, so its reply is dropped,
     * and then queues the new task.
     */
    public void searchPhrase(String word, int lang, Handler target) {
        requestThread.cancel(lang);
        requestThread.enqueue(word, lang, target);
    }

    public void searchAsync(String word, int lang, Handler target, SearchMode mode) {
        requestThread.cancel(lang);
        requestThread.enqueue(word, lang, target, mode);
    }

    /**
     * The count reply carries the number in arg1 rather than a list in obj.
     */
    public void countAsync(String word, int lang, Handler target, SearchMode mode) {
        requestThread.cancel(lang);
        requestThread.enqueue(word, lang, target, mode, true);
    }

    /**
     * Cancels any async search for lang, then takes searchLock, which waits for RequestThread to
     * finish its current task. The flags are cleared afterwards so that the cancel does not stop
     * this search; the result is null if a cancel arrives while it runs.
     */
    public List searchSync(String word, int lang, int resultLimit, SearchMode mode) {
        requestThread.cancel(lang);
        searchLock.lock();
        List words = null;
        try {
            if (lang < 0 || lang >= 2) {
                requestThread.cancelled[0] = false;
                requestThread.cancelled[1] = false;
            } else {
                requestThread.cancelled[lang] = false;
            }
            getStore().resumeRead(lang);

            words = searchWords(word, lang, resultLimit, mode);
        } finally {
            searchLock.unlock();
        }
        return words;
    }

    /**
     * Closes the store through DatabaseManager and empties sections, so getSections reloads them
     * from the next store.
     */
    public void reset() {
        DatabaseManager.getInstance().closeDatabase();
        clearSections();
    }

    public void clearSections() {
        sections.clear();
    }

}
