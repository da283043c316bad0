/*
 * Extends the application graph with one field-injection method per reading-screen class, so each
 * view or loader can ask the component to fill its dependencies. Read the parameter type, not the
 * method name, to see which class each method fills. For example, injectPoll takes an OAuthDialog
 * and injectBookmarks takes a TrialPresenter.
 */
package app.di4;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.views.TalveRexBlock;

import app.access.VersionChecker;

import app.homefeed.CategoryFeedSource;

import app.homefeed.CollectionFeed;

import app.homefeed.HomeFeedRepository;

import app.homefeed.IssueArticleSource;

import app.homefeed.SocialProfileFeedSource;

import app.talverex.TalveRexPopup;

import app.auth.DeviceAuthorizer;

import app.reader.trial.TrialPresenter;

import article.vote.ArticleVotePresenter;

import oauth.OAuthDialog;

import app.collections.LocalCollectionLoader;

import app.collections.OnlineCollectionLoader;

public interface ArticleViewComponent extends AppComponent {
    void injectArticleHeader(CollectionFeed header);

    /**
     * Takes the same VersionChecker type that the inherited AppComponent.inject already accepts.
     */
    void injectArticleFooter(VersionChecker checker);

    void injectTranslations(OnlineCollectionLoader translations);

    void injectAddComment(AddCommentView commentView);

    void injectTalveRex(TalveRexBlock toolsBlock);

    void injectArticleMedia(CategoryFeedSource articleMedia);

    void injectArticleBody(SocialProfileFeedSource articleBody);

    void injectArticleDetails(ArticleDetailsView details);

    void injectReadingOptions(LocalCollectionLoader readingOptions);

    void injectStatusBar(ArticleVotePresenter statusBar);

    void injectSharing(IssueArticleSource sharing);

    void injectPoll(OAuthDialog poll);

    void injectBookmarks(TrialPresenter bookmarks);

    void injectRelated(HomeFeedRepository related);

    void injectFeedback(DeviceAuthorizer feedback);

    void injectAdBlock(TalveRexPopup adBlock);

    void injectCommentsThread(BaseCommentsThreadView commentsThread);
}
