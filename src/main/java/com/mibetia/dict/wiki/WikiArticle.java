/*
 * Immutable value for one search hit: title, plain-text snippet, page address, the language index
 * it came from, and its zero-based position in that answer. The constructor is package-private, so
 * only code in this package, such as WikiLoader, creates these objects.
 */
package com.mibetia.dict.wiki;

/**
 * One search result: an article of the Wikipedia of one language.
 */
public class WikiArticle {

	private final String title;
	private final String snippet;
	private final String url;
	private final int order;
	private final int rank;

	WikiArticle(String title, String snippet, String url, int order, int rank) {
		this.title = title;
		this.snippet = snippet;
		this.url = url;
		this.order = order;
		this.rank = rank;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Plain text, without the markup of the search answer.
	 */
	public String getSnippet() {
		return snippet;
	}

	/**
	 * Address of the article's page.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Language index: 0 for lang0, 1 for lang1.
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * Position of the article in the search answer.
	 */
	public int getRank() {
		return rank;
	}
}
