/*
 * Search adapter for the wiki source. Its WikiSearchTask runs the lookups, and each batch of
 * WikiArticle results arrives in setResults. setResults converts the batch to Word rows and passes
 * them to the shared result handling. A failure becomes a single error row.
 */
package com.mibetia.dict.search;

import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.model.WordSource;
import com.mibetia.dict.wiki.WikiArticle;
import com.mibetia.dict.wiki.WikiResultListener;
import com.mibetia.dict.wiki.WikiSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WikiAdapter extends BaseSearchAdapter implements WikiResultListener {
	
	private static final String tag = WikiAdapter.class.getName(); 
			
	public WikiAdapter(WikiSource source) {
		super(source);
		searchTask = new WikiSearchTask(this);
	}

	@Override
	public void setResults(List results, int totalResults) {
		
		List<Word> newItems = new ArrayList<Word>();
		
		// A null list still reaches onResultsLoaded, with no items, so pendingCount still drops.
		if (results != null) {
			for (Iterator<WikiArticle> iterator = results.iterator(); iterator
					.hasNext();) {
				WikiArticle article = iterator.next();
				Word item = new Word();
				item.setHeadword(article.getTitle());
				item.setOrder(article.getOrder());
				item.setSource(WordSource.SourceWiki);
				
				item.getMeanings().add(article.getSnippet());
				item.setRank(article.getRank());
				// The article URL is kept in the pronunciation field.
				item.setPronunciation(article.getUrl());
				newItems.add(item);
			}
		}

		super.onResultsLoaded(newItems);
	}

	@Override
	public void onError(Exception e) {
		super.onResultError(e, buildErrorResult(e));
	}
	
	@Override
	public int getThemeAttr() {
		return R.attr.tabicon_wiki;
	}

	@Override
	public String getDescription() {
		return StaticContextApplication.getAppContext().getResources().getString(R.string.datasource_desc_wiki);
	}

	@Override
	protected String getSourceName() {
		return "wikipedia";
	}

	@Override
	protected int getSourceId() {
		// -1 is the source id passed to scheduleTracking for wiki searches.
		return -1;
	}
}
