/*
 * A list cell view that draws one dictionary entry. Compact mode draws the article, a headword and
 * the joined meanings on two lines, cutting overlong text with "..." through a binary search on
 * the prefix length. Detailed mode wraps the sort key, the pronunciation beside or below it, and
 * the meanings through TextMeasure. Paints, the arrow drawable and pixel sizes are static, built
 * once from the application context held by StaticContextApplication, so that context must exist
 * before the class loads; every instance shares them, and each draw rewrites their colors from
 * styled attributes. The arrow and bottom divider appear only while iconsShowing.
 */
package com.mibetia.dict;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.ui2.DeviceUtils;
import com.mibetia.dict.ui2.TextMeasure;

public class WordCellView extends View {

	static private Paint        wordPaint;
	static private Paint        phoneticPaint;
	static private Paint        translationPaint;
	static private Paint        labelPaint;
	static private Paint        outlinePaint;
	static private Drawable     arrowDrawable;

	static private int          arrowWidth;
	static private int          arrowHeight;
	static private int 			dividerHeight;	
	static private int 			phoneticOffset;	
	static private int 			lineSpacing;	
	private byte                backgroundIdx;
	private Word                dto;
	private boolean             detailed;

	private int                 position;
	private boolean             iconsShowing = true;
	private boolean             arrowShowing = true;
	private boolean             drawBackground = true;

	static {
		
		// System colors are only starting values; onDraw overwrites the word, label, phonetic and
		// translation colors before every draw.
		int primaryTextColor = Resources.getSystem().getColor(android.R.color.primary_text_dark);
		int secondaryTextColor = Resources.getSystem().getColor(android.R.color.secondary_text_dark);
		Resources res = StaticContextApplication.getAppContext().getResources();
		float baseWordSize = res.getDimension(R.dimen.wordcell_font_word);
		
		wordPaint = new Paint();
		wordPaint.setColor(primaryTextColor);
		wordPaint.setTextSize(baseWordSize);
		wordPaint.setAntiAlias(true);
		wordPaint.setFakeBoldText(true);
		
		labelPaint = new Paint();
		labelPaint.setColor(primaryTextColor);
		labelPaint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		labelPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
		labelPaint.setTextSize(baseWordSize);
		labelPaint.setAntiAlias(true);
		
		translationPaint = new Paint();
		translationPaint.setColor(secondaryTextColor);
		translationPaint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		translationPaint.setTextSize(res.getDimension(R.dimen.wordcell_font_translation));
		translationPaint.setAntiAlias(true);
		
		phoneticPaint = new Paint();
		phoneticPaint.setColor(Resources.getSystem().getColor(android.R.color.tertiary_text_dark));
		// Pronunciation text is 90% of the headword size and uses a bundled phonetic font.
		phoneticPaint.setTextSize(baseWordSize * 0.9f);
		phoneticPaint.setAntiAlias(true);
		
		AssetManager assets = res.getAssets();
		Typeface pronounceTypeface = Typeface.createFromAsset(assets, "fonts/phonetic.ttf");
		phoneticPaint.setTypeface(pronounceTypeface);

		outlinePaint = new Paint();
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(2);
		outlinePaint.setColor(Resources.getSystem().getColor(android.R.color.background_light));
		
		Context context = StaticContextApplication.getAppContext();
		arrowDrawable = res.getDrawable(R.drawable.detailarrow);
		arrowWidth =	res.getDimensionPixelSize(R.dimen.wordcell_arrow_width);
		arrowHeight = res.getDimensionPixelSize(R.dimen.wordcell_arrow_height);
		dividerHeight =	DeviceUtils.dipToPixels(1, context);
		// Negative, so pronunciation is drawn 2dp higher than the text beside it.
		phoneticOffset =	-DeviceUtils.dipToPixels(2, context);
		lineSpacing = DeviceUtils.dipToPixels(4, context);
	}
	
	public WordCellView(Context context) {
		super(context);
	}

	public WordCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		canvas.save();
		
		// Styled attributes are read from the theme on every draw and recycled at the end, after
		// the divider has been read from them.
		TypedArray attrs = getContext().obtainStyledAttributes(R.styleable.com_mibetia_dict_DetailView);
		// Black is the fallback for any color attribute the theme does not set.
		int col = Color.BLACK;
		col = attrs.getColor(R.styleable.com_mibetia_dict_DetailView_detailColorHeader, Color.BLACK);
		labelPaint.setColor(col);
		wordPaint.setColor(col);
		col = attrs.getColor(R.styleable.com_mibetia_dict_DetailView_detailColorPronunciation, Color.BLACK);
		phoneticPaint.setColor(col);
		col = attrs.getColor(R.styleable.com_mibetia_dict_DetailView_detailColorMeaning, Color.BLACK);
		translationPaint.setColor(col);
			
		// Paint background
		if (drawBackground) {
			Drawable background = getBackground();
			if (background != null) {
				background.setBounds(0, 0, getWidth(), getHeight());
				background.draw(canvas);
			}
		}
		
		if (dto != null) {

			int drawLeft = getPaddingLeft();
			int drawTop = getPaddingTop();
			// Drawing is clipped to the padded area; canvas.restore at the end removes the clip.
			canvas.clipRect(drawLeft, drawTop, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());

			if (! detailed) {

				float width = 0;

				String usage = dto.joinMeanings();
				float localDrawLeft = 0;
				// arrowWidth is reserved whether or not the arrow is shown: a 400px cell with a
				// 20px arrow and 10px padding on each side leaves 360px for text.
				int maxTextWidth = getWidth() - arrowWidth - getPaddingLeft() - getPaddingRight();

				// Truncate header and translation text if exceeding column width
				String article = dto.getArticle();
				if (article != null && article.length() != 0) {
					// Subtracting the negative ascent places the top of the text at the top
					// padding.
					canvas.drawText(article, drawLeft + localDrawLeft, drawTop - labelPaint.ascent(), labelPaint);
					width += labelPaint.measureText(article);
				}
				
				String word = dto.getHeadword();
				// The headword may use only the width left after the article.
				if (wordPaint.measureText(word) > maxTextWidth - width - localDrawLeft)
					word = truncateText(word, (int)(maxTextWidth - width - localDrawLeft), wordPaint);
				canvas.drawText(word, width + localDrawLeft + drawLeft, drawTop - wordPaint.ascent(), wordPaint);

				// The meanings line starts below the headword line by its text size and descent,
				// plus the meanings' ascent and lineSpacing.
				float baseline = drawTop + wordPaint.getTextSize() + wordPaint.descent() - translationPaint.ascent() + lineSpacing; 
				if (translationPaint.measureText(usage) > maxTextWidth)
					usage = truncateText(usage, maxTextWidth, translationPaint);
				canvas.drawText(usage, drawLeft + localDrawLeft, baseline, translationPaint);
			}
			else {
				
				float initialBaseline = 0;

				float truncateHeight = getHeight() - getPaddingBottom() - getPaddingTop();
				// One pixel is kept free at the right edge in detailed mode.
				float truncateWidth = getWidth() - 1 - drawLeft - getPaddingRight();
				
				// Measure and draw the large word
				final String word = dto.sortKey();
				// TextMeasure's result is used as the drawn width (x) and height (y); y then
				// tracks how far down the next block starts.
				PointF textDimen = TextMeasure.drawText(word, wordPaint, canvas, drawLeft + 0, drawTop, truncateWidth, truncateHeight - initialBaseline);

				float y = initialBaseline + textDimen.y;
				
				// Measure and draw the pronunciation
				final String pronunciation = dto.getPronunciation();
				if (pronunciation != null && pronunciation.length() != 0) {
					final String prString = " [" + pronunciation + "]";
					// If the pronunciation with its leading space does not fit right of the word,
					// it goes below without that space and y grows by its height; otherwise it
					// sits beside the word, raised by phoneticOffset.
					if (TextMeasure.measureText(prString, phoneticPaint).x > truncateWidth - textDimen.x) {
						// Draw pronunciation below word
						PointF prDimen = TextMeasure.drawText(prString.substring(1), phoneticPaint, canvas, drawLeft + 0, drawTop + y + phoneticOffset, truncateWidth, truncateHeight - y);
						y = prDimen.y + y;
					} else {
						// Draw pronunciation right of word
						TextMeasure.drawText(prString, phoneticPaint, canvas, drawLeft + 0 + textDimen.x, drawTop + phoneticOffset, truncateWidth - textDimen.x, truncateHeight);
					}
				}
			
				// Measure and draw the meanings
				final String meanings = dto.joinMeanings();
				// Meanings fill the remaining height, 5px narrower than the other blocks.
				TextMeasure.drawText(meanings, translationPaint, canvas, drawLeft + 0, drawTop + y, truncateWidth - 5, truncateHeight - y);

			}

			// Paint arrow
			if (iconsShowing) {
				if (arrowShowing) {
					int drawRight = getPaddingRight();
					// The arrow sits 1px inside the right padding and is centered vertically: a
					// 60px cell with a 20px arrow gets top 20 and bottom 40.
					arrowDrawable.setBounds(getWidth() - drawRight - 1 - arrowWidth, (getHeight()-arrowHeight)/2,
							getWidth() - drawRight - 1, (getHeight()-arrowHeight)/2 + arrowHeight);
					arrowDrawable.draw(canvas);
				}

				// Paint bottom dividing line
				Drawable divider = attrs.getDrawable(R.styleable.com_mibetia_dict_DetailView_detailDivider);
				if (divider != null) {
					// The divider is dividerHeight thick and ends 1px above the bottom edge.
					divider.setBounds(0, getHeight()-1-dividerHeight, getWidth(), getHeight()-1);
					divider.draw(canvas);
				}
			}
		}
				
		// restore canvas from clipping region
		canvas.restore();
		// Recycled only after the divider lookup, the last read from attrs.
		attrs.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring is left entirely to View.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Switches between the compact and the detailed cell layout.
	 */
	public void setDetailed(boolean detailed) {
		// requestLayout because the two modes draw different content.
		this.detailed = detailed;
		requestLayout();
	}
	
	public byte getBackgroundIdx() {
		return backgroundIdx;
	}

	public void setBackgroundIdx(byte backgroundIdx) {
		// Only stored here; onDraw does not read it.
		this.backgroundIdx = backgroundIdx;
	}

	public Word getDto() {
		return dto;
	}

	public void setDto(Word dto) {
		// A new entry needs both a new layout pass and a redraw.
		this.dto = dto;
		requestLayout();
		invalidate();
	}

	/**
	 * Binary search for the prefix whose width matches width minus the "..." width, stopping on an
	 * exact match or when the range is under 2; the result drops one more character before "...".
	 * With ten 10px chars, width 60 and a 15px "...", the target is 45: proposals 5 (too wide), 2,
	 * 3, 4, then it returns 3 chars plus "...". A final proposal of 0 gives the first character
	 * plus "...".
	 */
	private String truncateText(String text, int width, Paint paint) {
		int truncateLen = width - (int)paint.measureText("...");
		int maxLen = text.length();
		int minLen = 0;
		while (true) {
			int proposalLen = (maxLen - minLen) / 2 + minLen;
			final int proposalWidth = (int)paint.measureText(text, 0, proposalLen);
			if (proposalWidth != truncateLen) {
				if (proposalWidth > truncateLen) 
					maxLen = proposalLen;
				else
					minLen = proposalLen;
				if (maxLen - minLen >= 2)
					continue;
			}
			return (proposalLen > 0 && proposalLen <= text.length())
					? text.substring(0, proposalLen-1) + "..." 
					: text.substring(0, 1) + "...";
		} 
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Only stored for callers; drawing does not use it.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public boolean getDetailed() {
		return detailed;
	}

	/**
	 * Read by onDraw, where false hides both the arrow and the divider.
	 */
	public void setIconsShowing(boolean iconsShowing) {
		this.iconsShowing = iconsShowing;
	}

	/**
	 * Takes effect only while iconsShowing is true.
	 */
	public void setArrowShowing(boolean arrowShowing) {
		this.arrowShowing = arrowShowing;
	}

	public void setDrawBackground(boolean drawBackground) {
		// When false, onDraw skips its own background drawing.
		this.drawBackground = drawBackground;
	}
}
