package com.mibetia.dict.lookup;

/**
 * Search mode for Word Searcher
 */
public enum SearchMode {
    /**
     * Simple and Suggestion query the normalized index; the others query the word index.
     */
    Simple,
    Phrase,
    WordTap,
    Suggestion,
}
