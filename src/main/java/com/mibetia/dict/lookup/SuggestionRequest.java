package com.mibetia.dict.lookup;

import android.os.Handler;

/**
* Encapsulates a Suggestion search request.
* SearchThread keeps only the newest of these.
*/
class SuggestionRequest {
   final SearchThread owner;

   String query;
   int lang;
   Handler replyHandler;

   SuggestionRequest(SearchThread owner) {
       this.owner = owner;
   }
}
