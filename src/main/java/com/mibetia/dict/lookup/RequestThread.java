/*
 * Runs asynchronous dictionary searches and counts for WordSearcher on one worker thread, which
 * starts in the constructor. enqueue stores at most one pending task per language, so a newer task
 * replaces one not yet started, and then signals the worker. The worker takes the language 0 slot
 * before the language 1 slot and holds WordSearcher's searchLock for the whole task, so it never
 * overlaps searchSync. It drops the reply if the language was cancelled meanwhile; searchWords
 * also polls the shared cancelled flags to stop early.
 */
package com.mibetia.dict.lookup;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

final class RequestThread extends Thread {
   final WordSearcher searcher;
   /**
    * Indexed by language, so enqueue needs lang 0 or 1.
    */
   private volatile SearchTask[] queue = new SearchTask[2];
   private ReentrantLock lock = new ReentrantLock();
   private Condition hasWork = lock.newCondition();

   volatile boolean[] cancelled = {false, false};

   public RequestThread(WordSearcher searcher) {
       this.searcher = searcher;
       start();
   }

   public void enqueue(String query, int lang, Handler replyHandler) {
       enqueue(query, lang, replyHandler, SearchMode.Phrase, false);
   }

   public void enqueue(String query, int lang, Handler replyHandler, SearchMode mode) {
       enqueue(query, lang, replyHandler, mode, false);
   }

   public void enqueue(String query, int lang, Handler replyHandler, SearchMode mode, boolean countOnly) {
       SearchTask work = new SearchTask(this);
       work.query = query;
       work.lang = lang;
       work.replyHandler = replyHandler;
       work.mode = mode;
       work.countOnly = countOnly;

       lock.lock();
       try {
           queue[lang] = work;
           hasWork.signal();
       } finally {
           lock.unlock();
       }
   }

   /**
    * Any lang other than 0 or 1 cancels both languages. The flag makes searchWords return null and
    * suppresses the reply, and cancelRead is also sent to the store; exceptions from the store are
    * swallowed, so this call does not throw them.
    */
   public void cancel(int lang) {
       try {
           if (lang < 0 || lang >= 2) {
               cancelled[0] = true;
               cancelled[1] = true;
               searcher.getStore().cancelRead(0);
               searcher.getStore().cancelRead(1);
           } else {
               cancelled[lang] = true;
               searcher.getStore().cancelRead(lang);
           }
       } catch (Exception e) {
       }
   }

   @Override
   public void run() {
       while (!isInterrupted()) {
           SearchTask work = null;
           try {
               lock.lock();

               do {
                   work = queue[0];
                   if (work == null) {
                       work = queue[1];
                       if (work == null)
                           hasWork.await();
                       else
                           queue[1] = null;
                   } else {
                       queue[0] = null;
                   }
               } while (work == null);

               // searchLock is taken before the queue lock is released, and the flag is cleared
               // only now. A cancel after this point drops this task's reply, and a search also
               // stops early.
               searcher.searchLock.lock();
               cancelled[work.lang] = false;
               searcher.getStore().resumeRead(work.lang);
               // Releasing the queue lock before the search lets enqueue and cancel proceed during
               // a long search.
               lock.unlock();
               // Full search unless only a count is needed
               if (!work.countOnly) {
                   List words = searcher.searchWords(work.query, work.lang, -1, work.mode);
                   // searchWords returns null when cancelled; this check also drops a list that
                   // finished just before a cancel.
                   if (!cancelled[work.lang]) {
                       Message msg = work.replyHandler.obtainMessage();

                       msg.obj = words;
                       work.replyHandler.sendMessage(msg);
                   }
               } else {
                   int result = searcher.countMatches(work.query, work.lang, -1, work.mode);
                   if (!cancelled[work.lang]) {
                       Message msg = work.replyHandler.obtainMessage();

                       msg.arg1 = result;
                       work.replyHandler.sendMessage(msg);
                   }
               }
           } catch (Exception e) {
               Log.e(WordSearcher.TAG, "Error while searching", e);
           } finally {
               // An interrupted wait ends here holding lock and not searchLock.
               if (lock.isHeldByCurrentThread())
                   lock.unlock();
               if (searcher.searchLock.isHeldByCurrentThread())
                   searcher.searchLock.unlock();
           }
       }
   }
}
