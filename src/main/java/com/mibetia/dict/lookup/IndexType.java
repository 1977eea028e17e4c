package com.mibetia.dict.lookup;

/**
 * Used to identify the type of the Index 
 */
public enum IndexType {
	WORD, WORD_NORM, INDICES;

	/**
	 * Multiples of 4: WORD 0, WORD_NORM 4, INDICES 8.
	 */
	protected int offset = ordinal() * 4;
}
