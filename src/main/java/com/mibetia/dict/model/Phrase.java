/*
 * Holds a piece of text with start and end positions. getCount and setCount read and write the
 * same end field that getEnd and setEnd use, so setting one changes the other.
 */
package com.mibetia.dict.model;

public class Phrase {
	
	private String text;
	private int start;
	private int end;
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getEnd() {
		return end;
	}
	public void setEnd(int end) {
		this.end = end;
	}
	/**
	 * Returns end, the same value as getEnd.
	 */
	public int getCount() {
		return end;
	}
	public void setCount(int count) {
		this.end = count;
	}
	@Override
	public String toString() {
		return text;
	}

}
