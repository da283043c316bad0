/*
 * Two buttons built in code show like and dislike counts for one radio article and send a vote for
 * it. updateView(article, …) stores the article and the user's vote, and the no-argument
 * updateView redraws labels, enabled state and selection from those fields. setCid and setDate
 * must be called before a tap, or vote() does nothing.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.core.PRRequests;
import com.evsanor.pressreader.android.core.RadioItem;

import java.util.Date;

/**
 * Like / dislike buttons with their counts for the current radio article. A tap sends the vote
 * for the issue set with setCid and setDate, and shows the counts the server returns.
 */
public class ArticleVoteControl extends LinearLayout {

	/**
	 * These are also the values kept in mUserVote. A 0 there means no vote yet, which is the only
	 * case in which updateView enables the buttons.
	 */
	public static final int VOTE_LIKE = 1;
	public static final int VOTE_HATE = -1;

	private final Button mLike;
	private final Button mHate;
	private String mCid;
	private Date mDate;
	private RadioItem.RadioArticle mArticle;
	private int mUserVote;
	private int mLikeCount;
	private int mHateCount;

	public ArticleVoteControl(Context context) {
		this(context, null);
	}

	public ArticleVoteControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mLike = new Button(context);
		mHate = new Button(context);
		addView(mLike);
		addView(mHate);
		mLike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vote(VOTE_LIKE);
			}
		});
		mHate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vote(VOTE_HATE);
			}
		});
		updateView();
	}

	public void setCid(String cid) {
		mCid = cid;
	}

	public void setDate(Date date) {
		mDate = date;
	}

	public void updateView(RadioItem.RadioArticle article, int userVote, int likeCount, int hateCount) {
		mArticle = article;
		mUserVote = userVote;
		mLikeCount = likeCount;
		mHateCount = hateCount;
		updateView();
	}

	/**
	 * Buttons are enabled only while an article is shown and the user has not voted on it yet.
	 */
	public void updateView() {
		mLike.setText("Like " + mLikeCount);
		mHate.setText("Dislike " + mHateCount);
		boolean canVote = mArticle != null && mUserVote == 0;
		mLike.setEnabled(canVote);
		mHate.setEnabled(canVote);
		mLike.setSelected(mUserVote == VOTE_LIKE);
		mHate.setSelected(mUserVote == VOTE_HATE);
	}

	/**
	 * The article is held in a final local so the reply updates the article that was voted on,
	 * even if updateView switches articles while the request runs.
	 */
	private void vote(final int vote) {
		final RadioItem.RadioArticle article = mArticle;
		if (article == null || mCid == null || mDate == null) {
			return;
		}
		// Both buttons stay disabled until the reply arrives, so a second tap cannot send another
		// vote.
		mLike.setEnabled(false);
		mHate.setEnabled(false);
		new AsyncTask<Void, Void, Integer[]>() {
			@Override
			protected Integer[] doInBackground(Void... params) {
				return PRRequests.ArticleSendVote(mCid, mDate, article.getId(), vote);
			}

			@Override
			protected void onPostExecute(Integer[] result) {
				// Null entries fall back to earlier values. With vote 1 and reply [null, 12,
				// null], the user vote becomes 1, likes become 12 and dislikes keep the article's
				// count. A null reply leaves the article unchanged, but the view is still redrawn
				// below, which re-enables the buttons when the user has no vote.
				if (result != null) {
					int userVote = result[0] != null ? result[0] : vote;
					int like = result[1] != null ? result[1] : article.getVoteLikeCount();
					int hate = result[2] != null ? result[2] : article.getVoteHateCount();
					article.updateVoteData(userVote, like, hate);
				}
				// The view is redrawn only while it still shows the article that was voted on.
				if (article == mArticle) {
					updateView(article, article.getVoteUser(), article.getVoteLikeCount(), article.getVoteHateCount());
				}
			}
		}.execute();
	}
}
