/*
 * Stores a 1-based page number and a hotspot rect; getPage turns the number into a zero-based
 * index into the issue's pages, so PageNo 1 maps to index 0.
 */
package com.evsanor.pressreader.android.core.layout;

public class CrossPageLink {
	private int mPageNumber;
	private Article mArticle;
	private LayoutRect mRect;
	
	public CrossPageLink(Article parent, int pageNumber) {
		mArticle = parent;
		mPageNumber = pageNumber;
	}

	public void setRect(LayoutRect rect) {
		mRect = rect;
	}

	public int getPageNumber() {
		return mPageNumber;
	}

	public LayoutRect getRect() {
		return mRect;
	}

	public Page getPage() {
		return mArticle == null ? null : mArticle.getIssue().getPages().get(mPageNumber-1);
	}
}
