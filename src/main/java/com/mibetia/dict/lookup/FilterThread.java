/*
 * Loads dictionary entries into WordSearcher's per-language cache on a background thread. getWord
 * sets a target range with setRange and notifies filterLock. run holds that monitor except while
 * waiting, reads the range from the WordIndex in chunks of 10, and passes each chunk to
 * addToCache. Because the monitor is held during a load, setRange and other filterLock blocks wait
 * until the load ends. cancel takes no lock, so it can stop a load between rows.
 */
package com.mibetia.dict.lookup;

import android.util.Log;

import com.mibetia.dict.model.Word;
import com.mibetia.dict.model.WordSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
* Dedicated filtering thread, to work independently from the UI.
*/
final class FilterThread extends Thread {
   final WordSearcher searcher;

   /**
    * Target range, start inclusive and end exclusive; getWord reads these without the lock to see
    * what is being loaded.
    */
   private volatile int start;
   private volatile int end;
   private volatile int lang;
   private volatile boolean ascending;
   private volatile boolean cancelled;

   FilterThread(WordSearcher searcher) {
       this.searcher = searcher;
   }

   public int getStart() {
       return start;
   }

   public int getEnd() {
       return end;
   }

   public void cancel() {
       cancelled = true;
   }

   public boolean isCancelled() {
       return cancelled;
   }

   public int getLang() {
       return lang;
   }

   public void setRange(int start, int end, int lang, boolean ascending) {
       synchronized (searcher.filterLock) {
           this.start = start;
           this.end = end;
           this.ascending = ascending;
           this.lang = lang;
       }
   }

   @Override
   public void run() {
       List wordBuffer = new ArrayList(10);
       synchronized (searcher.filterLock) {
           while (!isInterrupted()) {
               try {
                   Log.d(WordSearcher.TAG, "Waiting on FILTER_LOCK");
                   // wait releases filterLock until getWord notifies; an interrupt here ends the
                   // thread.
                   searcher.filterLock.wait();
                   Log.d(WordSearcher.TAG, "FILTER_LOCK wait ended.");
               } catch (InterruptedException e) {
                   break;
               }

               // Range already cached
               if (searcher.cacheStart[lang] <= start && searcher.cacheEnd[lang] >= end)
                   continue;

               // Each load starts uncancelled, so only a cancel issued during the load stops it.
               cancelled = false;

               WordIndex db = searcher.getStore();
               try {
                   int curStart = start;
                   if (!ascending) {
                       // A descending load begins with its top chunk: start 0 and end 25 read
                       // 15..25, then 5..15, then 0..5.
                       curStart = Math.max(end - 10, start);
                   }

                   int curEnd = Math.min(curStart + 10, end);

                   while ((ascending && curStart < end) ||
                           (!ascending && curEnd > start)) {

                       Object[] data;
                       data = db.readRange(curStart, curEnd, lang,
                               1 - lang, WordSearcher.COLUMNS[lang]);

                       if (data == null) {
                           break;
                       }

                       for (int i = 0; i < data.length; i++) {
                           Object[] row = (Object[]) data[i];
                           Word we = new Word();
                           we.setHeadword((String) row[0]);
                           we.setArticle((String) row[1]);
                           we.setPronunciation((String) row[2]);
                           we.setRank(curStart + i);
                           we.setOrder(lang);
                           we.setSource(WordSource.SourceDictionary);
                           Object[][] meanings = (Object[][]) row[3];
                           for (int j = 0; j < meanings.length; j++) {
                               we.getMeanings().add((String) meanings[j][1] + (String) meanings[j][0]);
                           }
                           // Descending rows are buffered in reverse; addToCache reverses them
                           // again before prepending, which keeps the cache in readRange order.
                           if (ascending)
                               wordBuffer.add(we);
                           else
                               wordBuffer.add(0, we);
                           if (cancelled)
                               break;
                       }

                       // A cancelled chunk is never cached, so partial rows can't shift the cache
                       // bounds.
                       if (cancelled)
                           break;
                       // The whole target range is passed, not the chunk; addToCache uses start or
                       // end only for an empty or cleared cache, and otherwise grows its bounds by
                       // the chunk size.
                       searcher.addToCache(wordBuffer, ascending, start, end, lang);
                       wordBuffer.clear();
                       if (ascending) {
                           curStart = curEnd;
                           curEnd = Math.min(curEnd + 10, end);
                       } else {
                           curEnd = curStart;
                           curStart = Math.max(curStart - 10, start);
                       }
                   }
                   wordBuffer.clear();
               } catch (IOException e) {
                   Log.e(WordSearcher.TAG, "Error while loading the range", e);
               }
           }
       }
   }
}
