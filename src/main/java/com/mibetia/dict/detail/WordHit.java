/*
 * Value object created when a tap lands on a word; every field is final and assigned once, so a
 * hit never changes after it is made.
 */
package com.mibetia.dict.detail;

import android.graphics.PointF;

/**
 * A word found under a tap: its text, its box in view coordinates and the row it lies in.
 */
class WordHit {
	final String word;
	final float left;
	final float top;
	final PointF size;
	final DrawInfo drawInfo;

	WordHit(DetailView view, String word, float left, float top, PointF size, DrawInfo drawInfo) {
		this.word = word;
		this.left = left;
		this.top = top;
		this.size = size;
		this.drawInfo = drawInfo;
	}
}
