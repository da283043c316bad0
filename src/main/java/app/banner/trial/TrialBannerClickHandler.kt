package app.banner.trial

import android.content.Context
import android.os.Bundle
import android.view.View
import app.di4.AppContainer
import app.nav.AppNavigator
import app.reader2.Article
import analytics3.ReaderEventListener
import article.vote.ArticleVotePresenter
import io.reactivex.disposables.CompositeDisposable

// invokeType picks the action: 0 opens the premium trial, any other value submits an article vote
class TrialBannerClickHandler(private val target: Any, private val context: Any, private val extra: Any, private val invokeType: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(invokeType) {
            0 -> {
                // These casts match what PremiumTrialBanner.createView passes: the banner, the
                // view context and the tracking page.
                val banner = target as PremiumTrialBanner
                val context = context as Context
                val page = extra as ReaderEventListener.HomeTab
                val routerFragment = AppNavigator.findRouterFragment(context)
                // The landing opens only when the longVelmeLio feature is on, but the
                // Proceed event is tracked either way.
                if (AppContainer.instance().appInfo.features.longVelmeLio) {
                    val bundle = Bundle()
                    bundle.putBoolean("is_long", true)
                    AppContainer.instance().profileProvider.openVelmeLio(routerFragment, bundle)
                }
                banner.tracker.onOnboardingResult(ReaderEventListener.OnboardingStep.PremiumTrial, ReaderEventListener.OfferAction.Proceed, page)
            }
            else -> (target as ArticleVotePresenter).submitVote(context as Article, 1, extra as CompositeDisposable)
        }
    }
}
