/*
 * Single-constant enum identifying the Wikipedia search source.
 */
package com.mibetia.dict.wiki;

/**
 * Key of the Wikipedia search source.
 */
public enum WikiSource {
	Wikipedia
}
