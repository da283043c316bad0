/*
 * A popup of actions for one article (listen, share, text view, and up or down voting) that
 * forwards each action to an optional listener. The constructor inflates the layout, enables
 * buttons from network availability and issue flags, and wires the clicks. showAtLocation sizes
 * the popup, moves it above and centred on the given point when there is room, and paints any
 * existing vote counts. A vote runs a background request. Its result repaints the vote buttons and
 * bars and is stored back on the article.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.MyLibraryItem;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;
import com.evsanor.pressreader.android.core.PRRequests;
import com.evsanor.pressreader.android.core.layout.Article;

public class ArticlePopupWindow extends PopupWindow {

    /**
     * Each button callback runs before the popup dismisses itself. onDismiss comes from the
     * dismiss listener, so it also follows every button-driven dismissal.
     */
    public interface ArticlePopupListener {
        void onTextViewClicked();
        void onListenClicked();
        void onShareClicked();
        void onCopyClicked();
        void onDismiss();
    }
    
    private ArticlePopupListener mListener;

    /**
     * Holds the latest vote request so that a newer vote can cancel one still running.
     */
    private AsyncTask<Integer, Void, Integer[]> updateTask;
    private View mLayout;
    private Article mArticle;
    private TextView mVoteUp;
    private TextView mVoteDown;
    private ImageView mBarImageUp;
    private ImageView mBarImageDown;

    public void setArticlePopupListener(ArticlePopupListener listener) {
        mListener = listener;
    }

    public ArticlePopupWindow(Context context, Article article) {
        super(context);
        mArticle = article;
        MyLibraryItem issue = mArticle.getIssue().getMyLibraryItem();
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        
        this.setBackgroundDrawable(new BitmapDrawable());//assign empty drawable make possible dismiss popup by tapping outside
        // Fires for every way the popup closes: a button calling dismiss(), a tap outside, or an
        // external dismiss() call.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayout = inflater.inflate(R.layout.article_popup_window, null);
        this.setContentView(mLayout);

        boolean networkAvailable = NetworkConnectionChecker.isNetworkAvailable();
        // Listen needs smart content, a language flag of exactly 1, a positive layout version, a
        // sound-disabled flag of 0, and also network.
        boolean radioAvailable = issue.getEnableSmart() && issue.getIsLanguageSupported() == 1 && issue.getLayoutVersion() > 0 && issue.getSoundDisabled() == 0;

        View vtmp = mLayout.findViewById(R.id.button_listen);
        vtmp.setEnabled(networkAvailable && radioAvailable);
        vtmp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onListenClicked();
                }
                dismiss();
            }
        });

        vtmp = mLayout.findViewById(R.id.button_share);
        vtmp.setEnabled(networkAvailable);
        vtmp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShareClicked();
                }
                dismiss();
            }
        });

        // The text view button is never disabled, so it works offline.
        mLayout.findViewById(R.id.button_text_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTextViewClicked();
                }
                dismiss();
            }
        });

        mVoteUp = (TextView) mLayout.findViewById(R.id.button_vote_up);
        // Both vote buttons need network. Unlike the other buttons they do not dismiss the popup,
        // so the refreshed counts stay visible.
        mVoteUp.setEnabled(networkAvailable);
        mVoteUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(1);
            }
        });
        mVoteDown = (TextView) mLayout.findViewById(R.id.button_vote_down);
        mVoteDown.setEnabled(networkAvailable);
        mVoteDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(-1);
            }
        });
        mBarImageUp = (ImageView) mLayout.findViewById(R.id.vote_bar_up);
        mBarImageDown = (ImageView) mLayout.findViewById(R.id.vote_bar_down);
    }

    /**
     * Changes only the label. A click still calls onTextViewClicked either way.
     */
    public void setSmartViewSupported(boolean value) {
        ((TextView)mLayout.findViewById(R.id.button_text_view)).setText(value ? R.string.btn_text_smart : R.string.btn_text_plain);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The content is measured first so its height and width can shift the anchor point below.
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        mLayout.measure(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        int h = mLayout.getMeasuredHeight();
        int w = mLayout.getMeasuredWidth();

        // Example: y=500, h=120, parent top 0 gives 380, so the popup opens above the point. With
        // y=100, 100-120 is not above 0, so y stays and the popup opens at the point.
        if (y - h > parent.getTop()) {
            y -= h;
        }
        // Example: x=300, w=200, parent left 0 gives 200, which centres the popup horizontally on
        // the point.
        if (x - w / 2 > parent.getLeft()) {
            x -= w / 2;
        }

        // Counts are painted only when at least one vote exists. Otherwise the layout's default
        // icons and labels remain.
        if (mArticle.getVoteHateCount() != 0 || mArticle.getVoteLikeCount() != 0) {
            updateView(mArticle.getVoteUser(), mArticle.getVoteLikeCount(),
                    mArticle.getVoteHateCount());
        }

        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * A userVote of 1 or -1 selects the highlighted hand for that side. Any other value shows both
     * plain hands.
     */
    public void updateView(int userVote, int voteLike, int voteHate) {
        mVoteUp.setCompoundDrawablesWithIntrinsicBounds(null, (userVote == 1)
                ? GApp.sInstance.getResources().getDrawable(R.drawable.vote_up_hand_sel)
                : GApp.sInstance.getResources().getDrawable(R.drawable.vote_up_hand), null, null);
        mVoteDown.setCompoundDrawablesWithIntrinsicBounds(null, (userVote == -1)
                ? GApp.sInstance.getResources().getDrawable(R.drawable.vote_down_hand_sel)
                : GApp.sInstance.getResources().getDrawable(R.drawable.vote_down_hand), null, null);
        // With both counts zero, only the icons change. The bars and labels keep whatever they
        // last showed.
        if (voteLike != 0 || voteHate != 0) {
            // Uses the bar container's measured width, which showAtLocation makes available by
            // measuring the layout before calling this method.
            int w = ((View)mBarImageUp.getParent()).getMeasuredWidth();
            if (voteLike != 0) {
                mBarImageUp.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams param = mBarImageUp.getLayoutParams();
                // Multiplying before dividing keeps integer precision. Example: w=300, like=3,
                // hate=1 gives 225 for this bar and 75 for the other.
                param.width = w * voteLike / (voteLike + voteHate);
                mBarImageUp.setLayoutParams(param);
                mVoteUp.setText(String.format("%s (%s)", GApp.sInstance.getResources().getString(R.string.vote_support), voteLike));
            } else {
                mBarImageUp.setVisibility(View.GONE);
                mVoteUp.setText(R.string.vote_support);
            }

            if (voteHate != 0) {
                mBarImageDown.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams param = mBarImageDown.getLayoutParams();
                param.width = w * voteHate / (voteLike + voteHate);
                mBarImageDown.setLayoutParams(param);
                mVoteDown.setText(String.format("%s (%s)", GApp.sInstance.getResources().getString(R.string.vote_oppose), voteHate));
            } else {
                mBarImageDown.setVisibility(View.GONE);
                mVoteDown.setText(R.string.vote_oppose);
            }
        }
    }

    private void vote(int vote) {
        // Only a RUNNING task is cancelled. Its onPostExecute then returns early, so a stale reply
        // cannot overwrite a newer one.
        if (updateTask != null && updateTask.getStatus() == AsyncTask.Status.RUNNING) {
            updateTask.cancel(true);
        }
        updateTask = new AsyncTask<Integer, Void, Integer[]>() {
            @Override
            protected Integer[] doInBackground(Integer... params) {
                // Sends the library item's cid, the issue date, the article id and the vote value,
                // 1 or -1.
                return PRRequests.ArticleSendVote(mArticle.getIssue().getMyLibraryItem().getCid(),
                        mArticle.getIssue().getDate(), mArticle.getArticleId(), params[0]);
            }

            @Override
            protected void onPostExecute(Integer[] result) {
                if (isCancelled()) {
                    return;
                }
                // A null result leaves the view and the article unchanged. Otherwise the array is
                // read as user vote, like count and hate count.
                if (result != null) {
                    updateView(result[0], result[1], result[2]);
                    // Storing the values on the article lets the next showAtLocation repaint these
                    // counts without another request.
                    mArticle.updateVoteData(result[0], result[1], result[2]);
                }
            }
        };
        updateTask.execute(vote);
    }
}
