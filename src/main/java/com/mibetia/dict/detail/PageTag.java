/*
 * Read from each page's tag to learn the page's adapter position; also holds a title bar view.
 */
package com.mibetia.dict.detail;

import android.view.View;

public class PageTag {
	public int position;
	public View titleBarView;
}
