/*
 * Finds the index position closest to a typed prefix for suggestions, on a background thread.
 * search stores only the newest request in a single slot and signals the worker. The worker looks
 * the lowercased term up in both the WORD and WORDNORM columns and reads back the entry at each
 * position. It then picks one position by how well that entry matches and posts it to the
 * request's Handler under the key "wordIndex".
 */
package com.mibetia.dict.lookup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mibetia.dict.ui2.WordNormalizer;

import java.io.IOException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
* Thread to do suggestions in the background
*/
final class SearchThread extends Thread {
   final WordSearcher searcher;
   private ReentrantLock lock = new ReentrantLock();
   private Condition hasWork = lock.newCondition();
   /**
    * Single slot guarded by lock; a request replaced before the worker takes it is never answered.
    */
   private volatile SuggestionRequest pending;

   SearchThread(WordSearcher searcher) {
       this.searcher = searcher;
   }

   public void search(int lang, String query, Handler listener) {
       Log.d(WordSearcher.TAG, "setting up search for lang:" + lang);
       SuggestionRequest work = new SuggestionRequest(this);
       work.query = query.toLowerCase();
       work.lang = lang;
       work.replyHandler = listener;

       lock.lock();
       try {
           pending = work;
           hasWork.signal();
       } finally {
           lock.unlock();
       }
   }

   @Override
   public void run() {
       while (!isInterrupted()) {
           try {

               lock.lock();
               while (pending == null) {
                   Log.d(WordSearcher.TAG, "Waiting for something to search for...");
                   hasWork.await();
                   Log.d(WordSearcher.TAG, "Wait for something to search for ended.");
               }

               // The request is taken and the slot emptied under the lock, which is released
               // before the slow lookups so search never waits on them.
               SuggestionRequest work = pending;
               pending = null;
               lock.unlock();

               if (TextUtils.isEmpty(work.query))
                   continue;

               String searchTerm = work.query.trim().toLowerCase();
               String searchTermNorm = WordNormalizer.normalize(searchTerm);

               int searchLang = work.lang;
               WordIndex db = searcher.getStore();

               // The entries read back at these positions are compared with the term below, since
               // a position need not hold an exact match.
               int pos = db.findIndex(searchTerm, IndexColumn.WORD, false, searchLang);
               int posNorm = db.findIndex(searchTermNorm, IndexColumn.WORDNORM, false, searchLang);

               byte[] termBytes = (byte[]) db.readColumns(pos, searchLang, new IndexColumn[]{IndexColumn.WORD})[0];
               String term = new String(termBytes);
               byte[] normTermBytes = (byte[]) db.readColumns(posNorm, searchLang, new IndexColumn[]{IndexColumn.WORDNORM})[0];
               String termNorm = new String(normTermBytes);

               int finalPos;
               // When normalizing leaves the term unchanged, an exact normalized match outranks a
               // raw prefix match, and the fallback is the lower position; for example, positions
               // 120 and 95 with no match give 95.
               if (searchTerm.equals(searchTermNorm)) {

                   if (term.equals(searchTerm)) {//exact
                       finalPos = pos;
                   } else if (termNorm.equals(searchTermNorm)) {//exact norm
                       finalPos = posNorm;
                   } else if (term.startsWith(searchTerm)) {//start
                       finalPos = pos;
                   } else if (termNorm.startsWith(searchTermNorm)) {//norm start
                       finalPos = posNorm;
                   } else {// min index
                       finalPos = Math.min(pos, posNorm);
                   }

               } else { // Search term changes when normalized

                   // Otherwise raw matches, exact then prefix, outrank normalized ones, and the
                   // fallback is the higher position.
                   if (term.equals(searchTerm)) {//exact
                       finalPos = pos;
                   } else if (term.startsWith(searchTerm)) {//start
                       finalPos = pos;
                   } else if (termNorm.equals(searchTermNorm)) {//exact norm
                       finalPos = posNorm;
                   } else if (termNorm.startsWith(searchTermNorm)) {//norm start
                       finalPos = posNorm;
                   } else {// max index
                       finalPos = Math.max(pos, posNorm);
                   }

               }

               // Each non-empty request that completes without an IOException gets a reply, even
               // when nothing matched.
               Message msg = work.replyHandler.obtainMessage();
               Bundle data = new Bundle();
               data.putInt("wordIndex", finalPos);
               msg.setData(data);
               work.replyHandler.sendMessage(msg);
           } catch (InterruptedException e) {
               // await regains the lock before it throws.
               lock.unlock();
               break;
           } catch (IOException e) {
               // The failed request gets no reply, and the loop goes on serving later requests.
               Log.e(WordSearcher.TAG, "Error while searching word!", e);
           }
       }
   }
}
