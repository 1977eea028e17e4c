/*
 * Receives phrase search results for a translation and passes them to the detail view, but only
 * while the view still shows that same translation.
 */
package com.mibetia.dict;

import android.os.Handler;
import android.os.Message;

import com.mibetia.dict.detail.DetailView;
import com.mibetia.dict.model.Word;

import java.util.List;

class TranslationPhraseHandler extends Handler {
    final ShareTranslateActivity activity;
    final DetailView view;
    final Word translation;

    TranslationPhraseHandler(ShareTranslateActivity shareTranslateActivity, DetailView detailView, Word word) {
        this.activity = shareTranslateActivity;
        this.view = detailView;
        this.translation = word;
    }

    @Override
    public void handleMessage(Message message) {
        if (this.view != null && this.translation != null && this.view.getTranslation() != null) {
            // Results for a translation the view no longer shows are dropped.
            if (this.translation.equals(this.view.getTranslation())) {
                // message.obj must be a List of Word objects; a null list is passed on to
                // setPhrases unchanged.
                List list = (List) message.obj;
                // If the first phrase has the same rank as the shown translation, it is cut off;
                // e.g. ranks [7, 9, 12] with translation rank 7 leave [9, 12].
                if (!(list == null || list.size() == 0 || ((Word) list.get(0)).getRank() != this.view.getTranslation().getRank())) {
                    list = list.subList(1, list.size());
                }
                this.view.setPhraseSearch(false);
                this.view.setPhrases(list);
            }
        }
    }
}
