/*
 * Tap handling mode; only WordTap makes DetailView pass single words.
 */
package com.mibetia.dict.detail;

public enum TapMode {
	WordTap,
	Speech;
}
