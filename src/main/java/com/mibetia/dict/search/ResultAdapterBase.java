/*
 * Keeps the source key an adapter was built with and builds the placeholder rows that subclasses
 * show in place of real results.
 */
package com.mibetia.dict.search;

import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.model.Word;

public abstract class ResultAdapterBase extends SearchSourceAdapter {
	
	/**
	 * Subclasses cast this key, for example to an enum ordinal for settings or to WordListType.
	 */
	protected Object sourceKey;

	public ResultAdapterBase(Object source) {
		sourceKey = source;
	}

	@Override
	public Object getSource() {
		return sourceKey;
	}

	protected Word buildNoResultItem() {
		Word item = new Word();
		// Placeholder rows carry fixed negative orders: -876 here, -874 for no database and -1 for
		// processing, the same as BaseSearchAdapter's error rows.
		item.setOrder(-876);
		item.setHeadword(StaticContextApplication.getAppContext().getString(R.string.title_noresult));
		item.getMeanings().add(StaticContextApplication.getAppContext().getString(R.string.message_noresult));
		return item;
	}
	
	protected Word buildNoDatabaseItem() {
		Word item = new Word();
		item.setHeadword(StaticContextApplication.getAppContext().getResources().getString(R.string.error_nodatabase));
		item.getMeanings().add(StaticContextApplication.getAppContext().getResources().getString(R.string.message_nodatabase));
		item.setOrder(-874);
		return item;
	}

	protected Word buildProcessingItem() {
		Word item = new Word();
		item.setOrder(-1);
		item.setHeadword(StaticContextApplication.getAppContext().getString(R.string.text_processing_title));
		item.getMeanings().add(StaticContextApplication.getAppContext().getString(R.string.text_processing_detail));
		return item;
	}
}
