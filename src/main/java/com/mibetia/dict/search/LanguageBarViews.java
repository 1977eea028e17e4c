/*
 * Holds a TranslatorTab's language bar views; the constructor sets only the owner, so every view
 * field starts null.
 */
package com.mibetia.dict.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

class LanguageBarViews {

	View root;
	EditText resultText;
	EditText inputText;
	ImageButton translateButton;
	ImageButton shareButton;
	View titleBar;
	ImageButton speakButton;
	
	final TranslatorTab owner;
	
	LanguageBarViews(TranslatorTab owner) {
		this.owner = owner;
	}
}
