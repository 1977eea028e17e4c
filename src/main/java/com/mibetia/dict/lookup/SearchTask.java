package com.mibetia.dict.lookup;

import android.os.Handler;

/**
* Contains information about a search task
*/
class SearchTask {
   final RequestThread owner;

   String query;
   int lang;
   Handler replyHandler;
   SearchMode mode;
   /**
    * countOnly makes RequestThread reply with a count in arg1 instead of a word list in obj.
    */
   boolean countOnly;

   SearchTask(RequestThread owner) {
       this.owner = owner;
   }

}
