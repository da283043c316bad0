package events

import app.di4.AppComponent
import app.di4.AppComponentImpl
import app.homefeed.CategoryFeedSource
import app.homefeed.CollectionFeed
import app.homefeed.HomeFeedRepository
import app.homefeed.IssueArticleSource
import app.homefeed.SocialProfileFeedSource
import app.reader.trial.TrialPresenter
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import com.evsanor.pressreader.android.reading.nativeflow.views.TalveRexBlock

/**
 * Holds the app component, set once at start by AppInitializer, and fills the dependencies of
 * the objects that register themselves, through the component's inject method for their type.
 */
object EventRegistry {
    @JvmField
    var component: AppComponent? = null

    @JvmField
    val instance: EventRegistry = this

    /** Injects the target's dependencies; a type the component cannot inject is an error. */
    @JvmStatic
    fun register(target: Any) {
        val impl = component as AppComponentImpl? ?: throw IllegalStateException("App component not set")
        when (target) {
            is TrialPresenter -> impl.injectTrialPresenter(target)
            is HomeFeedRepository -> impl.injectHomeFeedRepository(target)
            is CollectionFeed -> impl.injectCollectionFeed(target)
            is CategoryFeedSource -> impl.injectCategoryFeedSource(target)
            is SocialProfileFeedSource -> impl.injectSocialProfileFeedSource(target)
            is IssueArticleSource -> impl.injectIssueArticleSource(target)
            is TalveRexBlock -> impl.injectTalveRexBlock(target)
            is AddCommentView -> impl.injectAddCommentView(target)
            is BaseCommentsThreadView -> impl.injectBaseCommentsThreadView(target)
            is app.collections.CollectionLoader -> impl.injectCollectionLoader(target)
            is article.vote.ArticleVotePresenter -> impl.injectArticleVotePresenter(target)
            else -> throw IllegalArgumentException("No injection for " + target.javaClass.name)
        }
    }

    fun registerSticky(target: Any) = register(target)

    fun registerListener(target: Any) = register(target)

    fun inject(target: Any) = register(target)
}
