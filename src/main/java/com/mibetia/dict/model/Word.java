/*
 * Models one dictionary entry: a headword with optional article, pronunciation, a list of
 * meanings, a rank, an order and the source it came from. Sorting and equality both go through
 * compareWith. It uses rank when both entries have a usable rank and the same order. Otherwise it
 * uses a sort key built from article plus headword, with order as tie-breaker. The sort key and
 * the joined meanings text are each computed once and cached.
 */
package com.mibetia.dict.model;

import java.util.ArrayList;
import java.util.List;

public class Word implements Comparable {

	private String headword;

	private String pronunciation;

	private String article;
	
	private List<String> meanings = new ArrayList<String>();
	
	private String meaningsText;

	private int order;
	
	private int rank;
	
	private WordSource source;

	private String cachedSortKey;

	public String getHeadword() {
		return headword;
	}

	public void setHeadword(String headword) {
		this.headword = headword;
	}

	public String getText() {
		return headword;
	}

	public String getPronunciation() {
		return pronunciation;
	}

	public void setPronunciation(String pronunciation) {
		this.pronunciation = pronunciation;
	}

	public String getArticle() {
		return article;
	}

	public void setArticle(String article) {
		this.article = article;
	}
	
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * Built on first call as article followed by headword, or the headword alone when article is
	 * null; for example article "a" and headword "b" give "ab". The key stays null while both
	 * fields are null. Once built it is kept, so later setters do not change it.
	 */
	public String sortKey() {
		if (cachedSortKey == null
				&& (article != null || headword != null)) {
			if (article == null) {
				cachedSortKey = headword;
			} else {
				cachedSortKey = article + headword;
			}
		}
		return cachedSortKey;
	}
	
	public List<String> getMeanings() {
		return meanings;
	}
	
	/**
	 * Joins meanings with "; " and cuts the trailing separator; for example ["x", "y"] gives "x;
	 * y" and an empty list gives "". The text is cached on first call, so meanings added
	 * afterwards are not included.
	 */
	public String joinMeanings() {
		if (meaningsText == null) {
			StringBuilder b = new StringBuilder();
			for (String meaning : meanings){
				b.append(meaning).append(';').append(' ');
			}
			meaningsText = meanings.isEmpty() ? "" : b.substring(0, b.length()-2);
		}
		return meaningsText;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * The id is the rank boxed as a Long.
	 */
	public Long getId() {
		return Long.valueOf(rank);
	}

	public WordSource getSource() {
		return source;
	}

	public void setSource(WordSource source) {
		this.source = source;
	}

	@Override
	public int compareTo(Object another) {
		return compareWith((Word) another);
	}
	
	@Override
	public boolean equals(Object o) {
		return 0 == compareWith((Word) o);
	}
	
	@Override
	public int hashCode() {
		return rank;
	}
	
	/**
	 * Rank decides only when neither rank is -1 and the orders match; for example ranks 3 and 5
	 * give -1. Otherwise the sort keys are compared, and equal keys fall back to order, so order 2
	 * against 4 gives -1 and equal orders give 0.
	 */
	public int compareWith(Word another) {
		int result=-1;
		if(rank != -1 && another.rank != -1 && order == another.order){
			if(rank < another.rank){
				result = -1;
			}
			else if(rank == another.rank){
				result = 0;
			}
			else{
				result = 1;
			}
		}
		else if(sortKey().equals(another.sortKey())){
			if(order < another.order){
				result = -1;
			}
			else{
				result = order == another.order ? 0 : 1;
			}
		}
		else{
			result = sortKey().compareTo(another.sortKey());
		}
		return result;
	}
	
	
}
