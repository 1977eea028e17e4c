/*
 * Keeps one line of text within the view's width by stepping the text size down 1 px at a time,
 * from maxTextSize toward minTextSize. fitText runs again on every text change, size change and
 * measure pass with a known width, so the size follows both the text and the layout.
 */
package com.mibetia.dict;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size, between the maximum and minimum sizes, until the text
 * fits its width on one line.
 */
public class AutoResizeTextView extends TextView {

	private float maxTextSize;
	private float minTextSize;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both limits start at the size the view was created with, so nothing shrinks until
		// setMinTextSize lowers the floor.
		maxTextSize = getTextSize();
		minTextSize = maxTextSize;
	}

	public void setMaxTextSize(float size) {
		maxTextSize = size;
		requestLayout();
	}

	public void setMinTextSize(float size) {
		minTextSize = size;
		requestLayout();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fitText(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitText(w);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An UNSPECIFIED width sets no limit to fit, so the size is left as it is.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			fitText(MeasureSpec.getSize(widthMeasureSpec));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void fitText(int width) {
		int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (available <= 0 || maxTextSize <= 0) {
			return;
		}
		String text = getText().toString();
		// Trial sizes are measured on a copy of the paint, so the view's own paint changes only
		// when the final size is set.
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		// Example: max 20 px, min 12 px, 100 px available; if the text measures 110 at 20 and 98
		// at 18, the loop tries 19, then 18, and stops. Math.max keeps the last step from going
		// under the floor.
		while (size > minTextSize && paint.measureText(text) > available) {
			size = Math.max(minTextSize, size - 1);
			paint.setTextSize(size);
		}
		// Skipped when unchanged, since setTextSize asks for a new layout and would start another
		// measure pass; sizes are in pixels, like getTextSize.
		if (size != getTextSize()) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
