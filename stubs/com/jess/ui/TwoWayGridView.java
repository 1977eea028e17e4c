// Stand-in for the TwoWayGridView library: a grid that the app uses as an AdapterView; Android's
// GridView does the work.
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class TwoWayGridView extends GridView {
	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
