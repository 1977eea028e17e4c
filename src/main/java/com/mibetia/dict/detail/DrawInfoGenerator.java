/*
 * A singleton that turns a Word and its phrase list into DrawInfo items stacked by a running top
 * offset. The stack is the headword, an optional pronunciation, the meanings, a divider, the
 * "Phrases" label, and then each phrase with its meanings or a placeholder line. The paints are
 * static and shared by every build. Each build recolours them from the context's styled
 * attributes, and increaseTextSize and decreaseTextSize resize them all at once. Because built
 * items hold these shared paints, a size change alters how existing items draw while their stored
 * sizes stay stale until the list is rebuilt, for example through DetailView.clearDrawInfos.
 */
package com.mibetia.dict.detail;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.ui2.DeviceUtils;
import com.mibetia.dict.ui2.TextMeasure;

import java.util.ArrayList;
import java.util.List;

public class DrawInfoGenerator {
	/**
	 * Created eagerly; the private constructor leaves this as the only instance.
	 */
	public static final DrawInfoGenerator instance = new DrawInfoGenerator();
			
	private static Paint headwordPaint;
	private static Paint headerPaint;
	private static Paint glossPaint;
	private static Paint phoneticPaint;
	private static Paint phrasesLabelPaint;
	private static Paint examplePaint;
	/**
	 * Used only as the highlight fill, so applyTextSizes never gives it a text size.
	 */
	private static Paint accentPaint;

	/**
	 * Overwritten in the static block by a value that includes the tablet factor; static
	 * initializers run in textual order, so this value comes first.
	 */
	private static float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
	
	/**
	 * The spacing values start in density-independent units and are scaled by the static block; at
	 * density 2 on a phone, an indent of 10 becomes 20 px.
	 */
	private static float sectionSpacing = 7;
	private static float leftMargin = 5;
	private static float indent = 10;
	private static float lineSpacing = 4;
	/**
	 * Kept free on the right of the headword only.
	 */
	private static float reservedWidth = 100;
	
	/**
	 * An offset in sp added to every base text size; the increase and decrease methods keep
	 * changes within -5 to 5, while the starting value from settings is used as it is.
	 */
	private static int sizeStep;
	
	/**
	 * Set after the first build loads the phonetic typeface from assets, which needs a Context, so
	 * the asset is read once.
	 */
	private boolean fontLoaded;
	
	static {
		// Density ratio used for the spacing, raised by a further 1.3 on tablets.
		float ratio = Resources.getSystem().getDisplayMetrics().density;

		if(DeviceUtils.isTablet()) {
			ratio *= 1.3f;
		}
		
		// The zoom step is read from settings once, when the class is loaded.
		sizeStep = AppSettings.getInstance().getZoomModeOnDetail();
		
		sectionSpacing *= ratio;
		leftMargin *= ratio;
		indent *= ratio;
		lineSpacing *= ratio;
		reservedWidth *= ratio;
		
		headwordPaint = new TextPaint();
		// Initial colours come from system resources; each build overrides them from the styled
		// attributes.
		headwordPaint.setColor(Resources.getSystem().getColor(android.R.color.primary_text_light));
		headwordPaint.setAntiAlias(true);
		headwordPaint.setFakeBoldText(true);
		
		headerPaint = new TextPaint();
		headerPaint.setColor(Resources.getSystem().getColor(android.R.color.primary_text_dark));
		headerPaint.setAntiAlias(true);
		headerPaint.setFakeBoldText(true);

		glossPaint = new TextPaint();
		glossPaint.setColor(Resources.getSystem().getColor(android.R.color.secondary_text_dark));
		glossPaint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		glossPaint.setAntiAlias(true);

		phoneticPaint = new TextPaint();
		phoneticPaint.setColor(Resources.getSystem().getColor(android.R.color.tertiary_text_dark));
		phoneticPaint.setAntiAlias(true);
		
		phrasesLabelPaint = new TextPaint();
		phrasesLabelPaint.setColor(Resources.getSystem().getColor(android.R.color.secondary_text_dark));
		phrasesLabelPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
		phrasesLabelPaint.setAntiAlias(true);

		examplePaint = new TextPaint();
		examplePaint.setColor(Resources.getSystem().getColor(android.R.color.secondary_text_dark));
		examplePaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		examplePaint.setAntiAlias(true);

		accentPaint = new Paint();
		accentPaint.setColor(Resources.getSystem().getColor(android.R.color.holo_purple));
		accentPaint.setAntiAlias(true);
				
		// Scaled density with the tablet factor, for example 2 × 1.3 = 2.6, so a gloss at step 0
		// becomes 18 × 2.6 = 46.8 px.
		scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
		if(DeviceUtils.isTablet()) {
			scaledDensity *= 1.3f;
		}
		applyTextSizes();
	}
	
	public static DrawInfoGenerator getInstance() {
		return instance;
	}
	
	private DrawInfoGenerator() {
	}

	/**
	 * Returns an empty list when the translation is null; availableWidth is the padded content
	 * width. The measuring time is summed and only logged.
	 */
	public List buildDrawInfos(Context context, Word translation, List phrases, float availableWidth, boolean searching) {
		if(!this.fontLoaded) {
			phoneticPaint.setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "fonts/phonetic.ttf"));
			this.fontLoaded = true;
		}
		
		// Missing colours fall back to each paint's current colour.
		TypedArray attrs = context.obtainStyledAttributes(R.styleable.com_mibetia_dict_DetailView);
		int headerTextColor = attrs.getColor(R.styleable.com_mibetia_dict_DetailView_detailColorHeader, headerPaint.getColor());
		int pronounceColor = attrs.getColor(R.styleable.com_mibetia_dict_DetailView_detailColorPronunciation, phoneticPaint.getColor());
		int meaningColor = attrs.getColor(R.styleable.com_mibetia_dict_DetailView_detailColorMeaning, glossPaint.getColor());
		
		headwordPaint.setColor(attrs.getColor(R.styleable.com_mibetia_dict_DetailView_detailColorHeadword, headwordPaint.getColor()));
		headerPaint.setColor(headerTextColor);
		phoneticPaint.setColor(pronounceColor);
		glossPaint.setColor(meaningColor);
		// The "Phrases" label shares the meaning colour, and phrases share the header colour.
		phrasesLabelPaint.setColor(meaningColor);
		examplePaint.setColor(headerTextColor);
		
		ArrayList drawInfos = new ArrayList();
		
		if(translation != null) {
			float top = 0;
			DrawInfo drawInfo = new DrawInfo();
			drawInfo.left = leftMargin;
			drawInfo.top = top;
			// The headword's tapIndex is the entry's order and its meanings get 1 minus the order.
			// With order 1 the headword gets 1 and the meanings get 0; with order 2 the meanings
			// get -1, which DetailView treats as not tappable.
			drawInfo.text = translation.sortKey();
			drawInfo.textPaint = headwordPaint;
			// The header paint serves as the filled background behind the headword.
			drawInfo.backgroundPaint = headerPaint;
			drawInfo.highlightPaint = accentPaint;
			drawInfo.tapIndex = translation.getOrder();
			// The headword wraps earlier by reservedWidth, which leaves room on its right.
			drawInfo.maxWidth = availableWidth - reservedWidth - drawInfo.left;

			long time = 0;
			long start = System.currentTimeMillis();
			drawInfo.size = TextMeasure.measure(drawInfo.text, drawInfo.textPaint, drawInfo.maxWidth);
			time += (System.currentTimeMillis() - start);
			
			drawInfos.add(drawInfo);
				
			if(translation.getPronunciation() != null && translation.getPronunciation().length() > 0) {
				top += drawInfo.size.y + lineSpacing;
				drawInfo = new DrawInfo();
				drawInfo.left = indent;
				drawInfo.top = top;
				drawInfo.text = translation.getPronunciation();
				drawInfo.textPaint = phoneticPaint;
				drawInfo.highlightPaint = accentPaint;
				drawInfo.tapIndex = -1;
				// With left equal to indent, the wrap width is availableWidth minus two indents.
				drawInfo.maxWidth = availableWidth - indent - drawInfo.left;

				start = System.currentTimeMillis();
				drawInfo.size = TextMeasure.measure(drawInfo.text, drawInfo.textPaint, drawInfo.maxWidth);
				time += (System.currentTimeMillis() - start);
				
				drawInfos.add(drawInfo);
			}

			// drawInfo is now the last item added, the pronunciation if there is one and otherwise
			// the headword, so the meanings start below it.
			top += (drawInfo.size.y + sectionSpacing);
			for(String meaning : translation.getMeanings()) {
				drawInfo = new DrawInfo();
				drawInfo.left = indent;
				drawInfo.top = top;
				drawInfo.textPaint = glossPaint;
				drawInfo.highlightPaint = accentPaint;
				// The " - " prefix produces the "-" word that DetailView.findWordAt refuses to
				// match.
				drawInfo.text = " - " + meaning;
				drawInfo.tapIndex = 1 - translation.getOrder();
				drawInfo.maxWidth = availableWidth - indent - drawInfo.left;
				
				start = System.currentTimeMillis();
				drawInfo.size = TextMeasure.measure(drawInfo.text, drawInfo.textPaint, drawInfo.maxWidth);
				time += (System.currentTimeMillis() - start);
				
				drawInfos.add(drawInfo);
				
				top += drawInfo.size.y + lineSpacing;
			}
			
			top += sectionSpacing;
			
			drawInfo = new DrawInfo();
			// The divider starts at the content's left edge with no margin and is not tappable.
			drawInfo.left = 0;
			drawInfo.top = top;
			drawInfo.maxWidth = availableWidth;
			drawInfo.tapIndex = -1;
			drawInfo.drawable = attrs.getDrawable(R.styleable.com_mibetia_dict_DetailView_detailDivider);
			// Sized by the drawable's intrinsic size, which is taken from the detailDivider style attribute.
			drawInfo.size = new PointF(drawInfo.drawable.getIntrinsicWidth(), drawInfo.drawable.getIntrinsicHeight());
			drawInfos.add(drawInfo);
			
			top += drawInfo.size.y + sectionSpacing;

			drawInfo = new DrawInfo();
			drawInfo.left = indent;
			drawInfo.top = top;
			drawInfo.textPaint = phrasesLabelPaint;
			drawInfo.highlightPaint = accentPaint;
			drawInfo.text = "Phrases";
			// The label is not tappable.
			drawInfo.tapIndex = -1;
			drawInfo.maxWidth = availableWidth - indent - drawInfo.left;

			start = System.currentTimeMillis();
			drawInfo.size = TextMeasure.measure(drawInfo.text, drawInfo.textPaint, drawInfo.maxWidth);
			time += (System.currentTimeMillis() - start);
			
			drawInfos.add(drawInfo);
			
			top += drawInfo.size.y + lineSpacing;
			
			if(phrases != null && !phrases.isEmpty()) {
				for(Object obj : phrases) {
					Word phrase = (Word) obj;
	
					drawInfo = new DrawInfo();
					drawInfo.left = indent;
					drawInfo.top = top;
					drawInfo.textPaint = examplePaint;
					drawInfo.highlightPaint = accentPaint;
					drawInfo.text = phrase.sortKey();
					// A phrase and its meanings follow the same order rule as the headword: the
					// phrase gets its order and its meanings get 1 minus that order.
					drawInfo.tapIndex = phrase.getOrder();
					drawInfo.maxWidth = availableWidth - indent - drawInfo.left;

					start = System.currentTimeMillis();
					drawInfo.size = TextMeasure.measure(drawInfo.text, drawInfo.textPaint, drawInfo.maxWidth);
					time += (System.currentTimeMillis() - start);
					
					drawInfos.add(drawInfo);
					// Inside the phrase list, rows are separated by half the usual line spacing.
					top += (drawInfo.size.y + lineSpacing / 2);
					
					for(String meaning : phrase.getMeanings()) {
						drawInfo = new DrawInfo();
						drawInfo.left = indent;
						drawInfo.top = top;
						drawInfo.textPaint = glossPaint;
						drawInfo.highlightPaint = accentPaint;
						drawInfo.text = " - " + meaning;
						drawInfo.tapIndex = 1 - phrase.getOrder();
						drawInfo.maxWidth = availableWidth - indent - drawInfo.left;
						
						start = System.currentTimeMillis();
						drawInfo.size = TextMeasure.measure(drawInfo.text, drawInfo.textPaint, drawInfo.maxWidth);
						time += (System.currentTimeMillis() - start);
						
						drawInfos.add(drawInfo);
						
						top += drawInfo.size.y + lineSpacing / 2;
					}
				}
				
				// The timing is logged only when there are phrases.
				Log.d(DrawInfoGenerator.class.getName(), "+++++ The time taken to measure text size is:" + time + " millis.");
			} else {
				drawInfo = new DrawInfo();
				drawInfo.left = indent;
				drawInfo.top = top;
				// The placeholder text depends on the searching flag; it uses the phonetic paint
				// and cannot be tapped.
				if(searching) {
					drawInfo.text = "Searching for phrases...";
				} else {
					drawInfo.text = "No phrases found!";
				}
				drawInfo.textPaint = phoneticPaint;
				drawInfo.highlightPaint = accentPaint;
				drawInfo.tapIndex = -1;
				drawInfo.maxWidth = availableWidth - indent - drawInfo.left;
				drawInfo.size = TextMeasure.measure(drawInfo.text, drawInfo.textPaint, drawInfo.maxWidth);
				drawInfos.add(drawInfo);
			}
		}
		
		return drawInfos;
	}

	/**
	 * Each change resizes every text paint immediately; the step is not written back to settings
	 * here.
	 */
	public static void increaseTextSize() {
		if(canIncreaseTextSize()) {
			sizeStep++;
			applyTextSizes();
		}
	}

	public static void decreaseTextSize() {
		if(canDecreaseTextSize()) {
			sizeStep--;
			applyTextSizes();
		}
	}
	
	public static boolean canIncreaseTextSize() {
		// At a step of 5 the increase is a no-op, and at -5 the decrease is.
		return sizeStep < 5;
	}
	
	public static boolean canDecreaseTextSize() {
		return sizeStep > -5;
	}
	
	/**
	 * Base sizes are in sp before sizeStep and scaledDensity are applied; accentPaint is left
	 * unchanged.
	 */
	private static void applyTextSizes() {
		setPaintSize(headwordPaint, 20);
		setPaintSize(headerPaint, 20);
		setPaintSize(glossPaint, 18);
		setPaintSize(phoneticPaint, 18);
		setPaintSize(phrasesLabelPaint, 19);
		setPaintSize(examplePaint, 18);
	}

	private static void setPaintSize(Paint paint, float size) {
		// The size is (base + step) × scaledDensity; for example, a headword at step 2 with a
		// scaled density of 2 gives (20 + 2) × 2 = 44 px.
		paint.setTextSize((size + sizeStep) * scaledDensity);
	}
	
	public static int getTextSizeStep() {
		return sizeStep;
	}
}
