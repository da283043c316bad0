package app.account3

import android.view.View
import app.onboarding2.OnboardingFragment
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

/**
 * ClickDispatcher's kinds 6 and 9, moved out unchanged: they read another version's members
 * (OnboardingViewModel.skip, ArticleDetailsView.isEmbedded/isCollapsed/isStandalone/settings/expand). Nothing hands
 * ClickDispatcher these kinds. Kept out of the build (README, left-out list).
 */
class ClickDispatcherOtherBranches(private val kind: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            KIND_OnboardingFragment_ClickDispatcher -> {
                val self = target as OnboardingFragment
                self.viewModel.skip()
            }
            KIND_ArticleDetailsView_ClickDispatcher -> {
                val self = target as ArticleDetailsView
                // && binds tighter than ||. Expands when embedded and collapsed, or when
                // standalone with tapToExpand on and not loading.
                if (self.isEmbedded() && self.isCollapsed() || self.isStandalone() && self.settings.reading.tapToExpand && !self.isLoading()) {
                    self.expand()
                }
            }
        }
    }

    companion object {
        private const val KIND_OnboardingFragment_ClickDispatcher = 6

        private const val KIND_ArticleDetailsView_ClickDispatcher = 9
    }
}
