/*
 * Lays out space-separated words greedily into lines of fixed font height, either only measuring
 * them or also drawing each line on a Canvas. Every public method goes through layout, differing
 * only in whether a canvas is given and in the width and height limits. Float.MAX_VALUE switches a
 * limit off.
 */
package com.mibetia.dict.ui2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * Measures and draws text wrapped word by word at spaces. Every line is as high as the paint's
 * font (descent - ascent, in whole pixels), and a word moves to the next line once the line's width with it
 * reaches maxWidth, the same way DetailView.findWordAt lays the words out again.
 */
public class TextMeasure {

	/**
	 * Width and height of the text on one line.
	 */
	public static PointF measureText(String text, Paint paint) {
		return new PointF(paint.measureText(text), lineHeight(paint));
	}

	public static PointF measure(String text, Paint paint) {
		return measure(text, paint, Float.MAX_VALUE);
	}

	/**
	 * Width of the widest line and height of all lines of the text wrapped at maxWidth.
	 */
	public static PointF measure(String text, Paint paint, float maxWidth) {
		return layout(text, paint, null, 0, 0, maxWidth, Float.MAX_VALUE);
	}

	/**
	 * Draws the text wrapped at maxWidth with its first line's top at top. Returns the size drawn.
	 */
	public static PointF drawText(String text, Paint paint, Canvas canvas, float left, float top, float maxWidth) {
		return layout(text, paint, canvas, left, top, maxWidth, Float.MAX_VALUE);
	}

	/**
	 * As above, but stops before the first line that would end below maxHeight; the first line is
	 * always drawn.
	 */
	public static PointF drawText(String text, Paint paint, Canvas canvas, float left, float top, float maxWidth, float maxHeight) {
		return layout(text, paint, canvas, left, top, maxWidth, maxHeight);
	}

	private static float lineHeight(Paint paint) {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// Ascent is negative, so this is the full line height: ascent -12 and descent 3 give 15.
		return metrics.descent - metrics.ascent;
	}

	private static PointF layout(String text, Paint paint, Canvas canvas, float left, float top, float maxWidth, float maxHeight) {
		float lineHeight = lineHeight(paint);
		// Null or empty text still reports one line's height with zero width, so callers reserve a
		// row for it.
		if (text == null || text.length() == 0) {
			return new PointF(0, lineHeight);
		}
		float spaceWidth = paint.measureText(" ");
		// The -1 limit keeps empty strings for repeated and trailing spaces: "a  b" gives "a", "",
		// "b", and joining them with one space each restores the double space.
		String[] words = text.split(" ", -1);
		StringBuilder line = new StringBuilder();
		float lineWidth = 0;
		float width = 0;
		float height = 0;
		// The loop runs one step past the last word, at i == words.length, to flush the final
		// line.
		for (int i = 0; i <= words.length; i++) {
			float wordWidth = i < words.length ? paint.measureText(words[i]) : 0;
			boolean wrap = i < words.length && line.length() > 0 && lineWidth + spaceWidth + wordWidth >= maxWidth;
			if (i == words.length || wrap) {
				// height > 0 exempts the first line. With lineHeight 15 and maxHeight 40, two
				// lines are drawn (height 30) and the third is dropped because it would end at 45.
				if (height > 0 && height + lineHeight > maxHeight) {
					break;
				}
				if (canvas != null) {
					// drawText takes a baseline, so adding -ascent to the line's top places the
					// glyphs below top.
					canvas.drawText(line.toString(), left, top + height - paint.getFontMetricsInt().ascent, paint);
				}
				width = Math.max(width, lineWidth);
				height += lineHeight;
				if (i == words.length) {
					break;
				}
				line.setLength(0);
				lineWidth = 0;
			}
			// A space is added only between words on the same line; the first word and a word that
			// just wrapped start without one.
			if (i > 0 && !wrap) {
				line.append(' ');
				lineWidth += spaceWidth;
			}
			line.append(words[i]);
			lineWidth += wordWidth;
		}
		return new PointF(width, height);
	}
}
