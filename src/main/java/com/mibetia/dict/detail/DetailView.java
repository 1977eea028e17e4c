/*
 * A custom View that renders one dictionary entry as a list of DrawInfo items and maps touches
 * back to those items and their words. The list is built by DrawInfoGenerator in onMeasure, at the
 * width known then, and is kept until setTranslation, setPhrases or clearDrawInfos discards it.
 * onDraw paints only the items inside the canvas clip bounds. A down on a tappable item posts a
 * long-press runnable after 1500 ms, and moving more than 5 px cancels it. An up hands the line or
 * the hit word to a TextSetRunnable posted 100 ms later; pressState and pendingLongPress are
 * shared with the posted runnables under the view's monitor.
 */
package com.mibetia.dict.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mibetia.dict.model.Word;
import com.mibetia.dict.ui2.TextMeasure;

import java.util.List;

public class DetailView extends View {
	public static final String TAG = DetailView.class.getName();
	
	/**
	 * Given in dp and converted to pixels once, at class load, by the static block using system
	 * display metrics; at density 2 the 2.5 dp radius becomes 5 px.
	 */
	private static float cornerRadius = 2.5f;
	/**
	 * Characters removed from the end of a tapped word by stripTrailingPunctuation; both
	 * parentheses are included.
	 */
	private static final char[] punctuation = new char[] { '.', ',', ';', ':', '!', '?', ')', '('};

	static {
		cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, Resources.getSystem().getDisplayMetrics());
	}
	
	private Word translation;
	private boolean inFavorites;
	/**
	 * Phrase Word objects passed to the generator; null or empty produces the placeholder line.
	 */
	private List phrases;
	/**
	 * Null means not built yet, and the next onMeasure rebuilds it; items are in increasing top
	 * order, which the early break in onDraw relies on.
	 */
	private List drawInfos;
	/**
	 * Chooses between the "Searching" and "No phrases found!" placeholders when there are no
	 * phrases; read only when the list is built.
	 */
	private boolean phraseSearch;

	/**
	 * In WordTap mode an up passes the single hit word; in any other mode it passes the whole line
	 * text.
	 */
	private TapMode tapMode;
	WordTapListener wordTapListener;
	/**
	 * Word box highlighted by onDraw; its coordinates already include the view padding.
	 */
	WordHit selected;
	
	/**
	 * Reused on every draw so that onDraw allocates nothing.
	 */
	private RectF scratchRect = new RectF();
	private Rect clipBounds = new Rect();

	/**
	 * Set by a down over a tappable item and cleared by cancelPress; created together with
	 * pendingLongPress under synchronized(this).
	 */
	TouchState pressState;
	Runnable pendingLongPress;

	public DetailView(Context context) {
		super(context);
		// Makes sure the framework calls onDraw for this view.
		this.setWillNotDraw(false);
	}

	public DetailView(Context context, AttributeSet attrs, 
		int defStyle)
	{
		super(context, attrs, defStyle);
		this.setWillNotDraw(false);
	}

	public DetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The background is drawn here, stretched over the full view size, before the items.
		Drawable background = this.getBackground();
		if(background != null) {
			background.setBounds(0, 0, this.getWidth(), this.getHeight());
			background.draw(canvas);
		} else {
			canvas.drawColor(Color.TRANSPARENT);
		}

		// Item coordinates are relative to the padded content area, so the padding is added at
		// draw time.
		int left = this.getPaddingLeft();
		int top = this.getPaddingTop();
		
		// The clip bounds let a scrolling parent skip drawing the items that are off screen.
		canvas.getClipBounds(clipBounds);
		int boundTop = clipBounds.top;
		int boundBottom = clipBounds.bottom;
		
		// Draw the text of the translation
		if(drawInfos != null) {
			for(Object obj : drawInfos) {
				DrawInfo drawInfo = (DrawInfo) obj;
				
				// Don't draw items outside the current clipbounds
				if(drawInfo.top + drawInfo.size.y + top <= boundTop || drawInfo.top + top >= boundBottom) {
					// Stop at the first item below the lower border
					if(drawInfo.top + top > boundBottom) {
						break;
					}
					// Items above the clip, or starting exactly on its bottom edge, are skipped
					// without ending the loop.
					continue;
				}
								
				if(drawInfo.drawable != null) {
					// Drawable items, such as the divider, stretch from their own left edge to the
					// right padding edge, with the height taken from size.y.
					drawInfo.drawable.setBounds((int)drawInfo.left + left, (int)drawInfo.top + top, this.getWidth() - this.getPaddingRight(), (int)(drawInfo.size.y + drawInfo.top + top));
					drawInfo.drawable.draw(canvas);
				} else {
					// Draw the background, if any
					if(drawInfo.backgroundPaint != null) {
						// The background spans the full content width and reaches cornerRadius
						// below the item, so the rounded bottom corners clear the text.
						scratchRect.set(left, drawInfo.top + top, this.getWidth() - this.getPaddingRight(), drawInfo.top + top + drawInfo.size.y + cornerRadius);
						canvas.drawRoundRect(scratchRect, cornerRadius, cornerRadius, drawInfo.backgroundPaint);
					}
					
					// Draw a rect behind this drawinfo if applicable 
					if(pressState != null && pressState.longPressed && !pressState.pending && drawInfo == pressState.drawInfo) {
						scratchRect.set(left, drawInfo.top + top, this.getWidth() - this.getPaddingRight(), drawInfo.top + top + drawInfo.size.y + cornerRadius);
						canvas.drawRoundRect(scratchRect, cornerRadius, cornerRadius, drawInfo.highlightPaint);						
					} else if(selected != null && drawInfo == selected.drawInfo) {
						scratchRect.set(selected.left, selected.top, selected.left + selected.size.x, selected.top + selected.size.y);
						canvas.drawRoundRect(scratchRect, cornerRadius, cornerRadius, drawInfo.highlightPaint);
					}
					
					// TextMeasure wraps the text at maxWidth, the same width used when the item
					// was measured.
					TextMeasure.drawText(drawInfo.text, drawInfo.textPaint, canvas, left + drawInfo.left, drawInfo.top + top, drawInfo.maxWidth);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec size is taken whatever the measure mode is.
		int preferredWidth = MeasureSpec.getSize(widthMeasureSpec);

		if(this.drawInfos == null) {
			Log.d(TAG, "============ Starting drawinfo generation...");
			// Built only when the list is null, so a later change of width does not re-wrap the
			// text until the list is discarded; the available width excludes the horizontal
			// padding.
			this.drawInfos = DrawInfoGenerator.getInstance().buildDrawInfos(this.getContext(), translation, phrases, ((float)preferredWidth) - this.getPaddingLeft() - this.getPaddingRight(), this.phraseSearch);
			Log.d(TAG, "============ Drawinfo generation finished");
		}
		
		if(this.drawInfos != null && !this.drawInfos.isEmpty()) {
			DrawInfo lastItem = (DrawInfo) this.drawInfos.get(this.drawInfos.size() - 1);
			// Height is the last item's bottom plus 20 px plus the vertical padding; for example,
			// a last item with top 400 and height 30 and padding of 8 on each side gives 400 + 30
			// + 20 + 16 = 466.
			float bottom = lastItem.top + lastItem.size.y + 20 + this.getPaddingBottom() + this.getPaddingTop();
			// Masking keeps the values inside MEASURED_SIZE_MASK so that no measured-state bits
			// are set.
			this.setMeasuredDimension(preferredWidth & MEASURED_SIZE_MASK, Math.round(bottom) & MEASURED_SIZE_MASK);
		} else {
			// With no items, including a null translation, default View measuring applies.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}	
	}

	public Word getTranslation() {
		return translation;
	}

	public void setTranslation(Word translation) {
		this.translation = translation;
		// Dropping the items and the phrases forces a rebuild on the next measure, and cancelPress
		// drops a press that refers to an old item.
		this.drawInfos = null;
		this.phrases = null;
		this.cancelPress();
		
		this.requestLayout();
		this.invalidate();
	}

	public boolean isInFavorites() {
		return this.inFavorites;
	}
	
	public void setInFavorites(boolean inFavorites) {
		this.inFavorites = inFavorites;
	}

	public WordTapListener getWordTapListener() {
		return this.wordTapListener;
	}
	
	public void setWordTapListener(WordTapListener tapListener) {
		this.wordTapListener = tapListener;
	}
	
	public List getPhrases() {
		return this.phrases;
	}

	public void setPhrases(List phrases) {
		// Rebuilds the layout with the new phrases; unlike setTranslation, a pending press is left
		// in place.
		this.phrases = phrases;
		this.drawInfos = null;
		this.requestLayout();
		this.invalidate();
	}
	
	/**
	 * Neither rebuilds nor invalidates, so it takes effect at the next build and must be called
	 * before setPhrases for the right placeholder.
	 */
	public void setPhraseSearch(boolean status) {
		this.phraseSearch = status;
	}
	
	public TapMode getTapMode() {
		return this.tapMode;
	}
	
	public void setTapMode(TapMode tapMode) {
		this.tapMode = tapMode;
	}
	
	public void cancelPress() {
		// Locks the same monitor as the down handler that creates pressState and pendingLongPress
		// together.
		synchronized (this) {
			if(pendingLongPress != null) {
				try {
					// Any exception from removeCallbacks is ignored; the runnable reference itself
					// is left set.
					this.removeCallbacks(pendingLongPress);
				} catch(Exception x) {
				}
			}
			
			if(pressState != null) {
				pressState = null;
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		
		if(action == MotionEvent.ACTION_DOWN) {
			// Every new down first cancels any earlier press and its pending long-press runnable.
			this.cancelPress();
			
			DrawInfo drawInfo = this.findDrawInfoAt(event.getX(), event.getY());						
			// A negative tapIndex marks an item as not tappable, for example the pronunciation,
			// the divider, the labels and the placeholder.
			if(drawInfo != null && drawInfo.tapIndex >= 0) {
				synchronized(this) {
					pressState = new TouchState(this, drawInfo);
					pressState.downX = event.getX();
					pressState.downY = event.getY();
					pendingLongPress = new CopyWordRunnable(this);
					// The long press fires after 1500 ms unless an up, a new down or a move of
					// more than 5 px cancels it first.
					this.postDelayed(pendingLongPress, 1500);
				}			
			}
			return true;
		}
		
		if(action == MotionEvent.ACTION_UP) {
			if(this.wordTapListener == null) {
				return true;
			} else if(pressState != null && pressState.longPressed) {
				// Don't want to process tap anything if the view was long pressed.
				return true;
			}
			
			// A short tap cancels the pending long press before the hit is resolved.
			this.cancelPress();

			DrawInfo drawInfo = this.findDrawInfoAt(event.getX(), event.getY());
			// Ups outside any tappable item are reported as not handled.
			if(drawInfo == null || drawInfo.tapIndex < 0) {
				return false;
			}
			
			// The hit is highlighted until ClearTextRunnable clears it, about 200 ms after this up
			// (after the tap is handled). An up that hits no word sets it to null.
			selected = this.findWordAt(drawInfo, event.getX(), event.getY());
			if(selected != null) {
				this.invalidate();
			}

			// Use the whole line text unless a word was hit in word tap mode.
			String text = drawInfo.text;
			if(tapMode == TapMode.WordTap && selected != null) {
				text = selected.word;
			}
			
			if(text != null && this.wordTapListener != null) {
				// Handle the tap after a short delay
				this.postDelayed(new TextSetRunnable(this, text, drawInfo), 100);
				return true;
			}
			
			return false;
		} 
		
		// For any other action, moving more than 5 px on either axis from the down point cancels
		// the press; a down at (100, 50) followed by a move to (106, 50) cancels it.
		if(pressState != null && (Math.abs(pressState.downX - event.getX()) > 5 || Math.abs(pressState.downY - event.getY()) > 5)) {
			this.cancelPress();
		}
		
		return false;
	}
	
	/**
	 * Estimates word positions by walking the words of the line, adding each measured width plus
	 * one space width, and starting a new row when the running width reaches maxWidth. It returns
	 * the first word whose right edge lies past x and whose bottom lies below y. Splitting on
	 * space and slash means a slash is counted as a space. For example, with left at 15, a 40 px
	 * first word and a 5 px space, a tap at x 70 misses the first word (15 + 40 = 55) and hits the
	 * second word if that word is wider than 10 px.
	 */
	private WordHit findWordAt(DrawInfo drawInfo, float x, float y) {
		if(drawInfo == null || drawInfo.tapIndex < 0) {
			return null;
		}
		
		int viewLeft = this.getPaddingLeft();
		String lineText = drawInfo.text;
		String[] words = lineText.split("[ /]");
		
		float left = viewLeft + drawInfo.left;
		float top = this.getPaddingTop() + drawInfo.top;
		float width = 0;
		float lineLimit = drawInfo.maxWidth;

		Paint paint = drawInfo.textPaint;
		float spaceSize = paint.measureText(" ");
		
		for(String word : words) {
			PointF wordSize = TextMeasure.measure(word, paint);

			if((left + wordSize.x > x) && (top + wordSize.y > y)) {
				// Don't match '-'
				if(word.equals("-")) {
					return null;
				}
				return new WordHit(this, stripTrailingPunctuation(word), left, top, wordSize, drawInfo);
			}			
			
			width += wordSize.x;	
			left += wordSize.x;
			
			// Once the running width reaches the wrap width, the current word is assumed to have
			// wrapped: the row moves down by its height and continues just after it.
			if(width >= lineLimit) {
				top += wordSize.y;
				left = viewLeft + drawInfo.left + wordSize.x;
				width = wordSize.x;
				
				// The wrapped word is checked again at its new position on the next row.
				if(left > x && (top + wordSize.y > y)) {
					return new WordHit(this, stripTrailingPunctuation(word), left - wordSize.x , top, wordSize, drawInfo);
				}
			}

			// A space is added after every word, including the last.
			width += spaceSize;
			left += (spaceSize);
		}
		
		// Null when the tap lies beyond all measured words.
		return null;
	}
	
	/**
	 * Repeatedly removes one trailing punctuation character, so "word)." becomes "word", and a
	 * word made only of punctuation becomes empty.
	 */
	private String stripTrailingPunctuation(String word) {
		boolean found = true;
		while(found && word.length() > 0) {
			int lastIndex = word.length() - 1;
			found = false;
			for(char ch : punctuation) {
				if(word.charAt(lastIndex) == ch) {
					found = true;
					word = word.substring(0, lastIndex);
					break;
				}
			}
			
			if(word.length() == 0) {
				found = false;
			}
		}
		
		return word;
	}
	
	/**
	 * Returns the first item whose padded box contains the point, with the left and top edges
	 * inclusive and the right and bottom edges exclusive. Text items use their measured width, so
	 * a tap to the right of short text misses.
	 */
	private DrawInfo findDrawInfoAt(float x, float y) {
		if(drawInfos != null) {
			int viewLeft = this.getPaddingLeft();
			int viewTop = this.getPaddingTop();
			
			for(Object obj : drawInfos) {
				DrawInfo drawInfo = (DrawInfo) obj;
				float top = viewTop + drawInfo.top;
				
				if((viewLeft + drawInfo.left <= x) && (top <= y) && (viewLeft + drawInfo.left + drawInfo.size.x > x) && (top + drawInfo.size.y > y)) {
					return drawInfo;
				}
			}
		}
	
		return null;
	}
	
	public void clearDrawInfos() {
		if(drawInfos != null) {
			// The list object itself is emptied, not only dereferenced; requestLayout rebuilds it
			// at the next measure, and no invalidate is issued here.
			drawInfos.clear();
			drawInfos = null;
		}
		this.requestLayout();
	}
}
