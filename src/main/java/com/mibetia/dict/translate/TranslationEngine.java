/*
 * Names the translation services that TranslateTask can call.
 */
package com.mibetia.dict.translate;

public enum TranslationEngine {
	GoogleTranslate, BingTranslate
}
