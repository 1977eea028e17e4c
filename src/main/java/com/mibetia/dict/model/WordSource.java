/*
 * Lists the places a Word can come from.
 */
package com.mibetia.dict.model;

public enum WordSource {
	SourceDictionary,
	SourceGoogleTranslate,
	SourceBingTanslate,
	SourceWiki,
	SourceSynonyms
}
