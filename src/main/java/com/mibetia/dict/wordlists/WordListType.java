/*
 * Names the two word lists: recents first, favorites second.
 */
package com.mibetia.dict.wordlists;

/**
 * The two word lists. The ordinal is part of saved keys, so the order must stay.
 */
public enum WordListType {
  Recents, Favorites
}
