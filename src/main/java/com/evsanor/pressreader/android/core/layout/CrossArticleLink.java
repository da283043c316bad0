/*
 * Stores a target article id and a hotspot rect, and resolves the target only when getArticle is
 * called, through the owning article's issue, so a link can point to an article parsed later.
 */
package com.evsanor.pressreader.android.core.layout;

import java.util.UUID;

public class CrossArticleLink {
	private UUID mArticleId;
	private Article mArticle;
	private LayoutRect mRect;
	
	public CrossArticleLink(Article parent, UUID articleId) {
		mArticle = parent;
		mArticleId = articleId;
	}

	public void setRect(LayoutRect rect) {
		mRect = rect;
	}

	public UUID getArticleUid() {
		return mArticleId;
	}

	public LayoutRect getRect() {
		return mRect;
	}

	public Article getArticle() {
		return mArticle == null ? null : mArticle.getIssue().getArticle(mArticleId);
	}
}
