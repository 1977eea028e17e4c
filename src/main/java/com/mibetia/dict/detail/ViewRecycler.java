/*
 * Callbacks to count, create, bind and recycle views by index.
 */
package com.mibetia.dict.detail;

import android.view.View;

public interface ViewRecycler {
	int getCount();
	View createView(int index);
	void bindView(View view, int index);
	void recycleView(View view, int index);
}
