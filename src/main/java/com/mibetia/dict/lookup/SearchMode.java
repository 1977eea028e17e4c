package com.mibetia.dict.lookup;

/**
 * Search mode for Word Searcher.
 * Simple and Suggestion query the normalized index; the others query the word index.
 */
public enum SearchMode {
    Simple,
    Phrase,
    WordTap,
    Suggestion,
}
