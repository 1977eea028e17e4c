/*
 * A SeekBarPreference whose integer position indexes a fixed table of minute intervals. The static
 * converter and the label updater both clamp the position into the table, so any stored value maps
 * to an interval.
 */
package com.mibetia.dict.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.preference.SeekBarPreference;

/**
 * Seek bar of the widget's update interval. The stored value is the bar's position, which
 * toUpdateInterval turns into the interval WidgetAlarms schedules.
 */
public class WidgetSeekBarPreference extends SeekBarPreference {

	/**
	 * The intervals in minutes, one for each position of the bar.
	 */
	private static final int[] INTERVAL_MINUTES = { 15, 30, 60, 120, 240, 480, 720, 1440 };

	public WidgetSeekBarPreference(Context context) {
		super(context);
	}

	public WidgetSeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WidgetSeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The update interval in milliseconds for a position of the bar; positions past either end
	 * take the nearest interval.
	 */
	public static long toUpdateInterval(int position) {
		// 60L makes the product a long: position 3 gives 120 * 60 * 1000 = 7,200,000 ms. Position
		// -1 maps to 15 minutes and 99 to 1440.
		return INTERVAL_MINUTES[clamp(position)] * 60L * 1000L;
	}

	private static int clamp(int position) {
		return Math.max(0, Math.min(position, INTERVAL_MINUTES.length - 1));
	}

	@Override
	protected void updateValueText() {
		int minutes = INTERVAL_MINUTES[clamp(currentValue)];
		// Intervals of an hour or more are shown in whole hours, so 720 shows as 12. Every table
		// entry from 60 up is a multiple of 60, so no minutes are dropped.
		if (minutes < 60) {
			valueText.setText(getContext().getString(R.string.widget_interval_minutes, minutes));
		} else {
			valueText.setText(getContext().getString(R.string.widget_interval_hours, minutes / 60));
		}
	}
}
