package com.mibetia.dict.lookup;

/**
 * Used to identify the type of the Index
 */
public enum IndexColumn {
	WORD, PRE, PHONETIC, WORDNORM;
	
	/**
	 * Multiples of 4: WORD 0, PRE 4, PHONETIC 8, WORDNORM 12.
	 */
	protected int offset = ordinal() * 4;
	
}
