package com.mibetia.dict.lookup;

import android.os.Handler;

/**
* Encapsulates a Suggestion search request
*/
class SuggestionRequest {
   /**
    * SearchThread keeps only the newest of these.
    */
   final SearchThread owner;

   String query;
   int lang;
   Handler replyHandler;

   SuggestionRequest(SearchThread owner) {
       this.owner = owner;
   }
}
