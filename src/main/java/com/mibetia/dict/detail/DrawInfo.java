/*
 * One laid-out line or divider: paints, text, content-relative position, wrap width, measured size
 * and tap index.
 */
package com.mibetia.dict.detail;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

public class DrawInfo {
	Drawable drawable;
	Paint textPaint;
	Paint backgroundPaint;
	Paint highlightPaint;
	String text;
	float left;
	float top;
	float maxWidth;
	PointF size;
	int tapIndex;
}
