package app.account3

import android.view.View
import app.access.Resource
import app.onboarding2.OnboardingFragment
import app.reader.BookReaderFragment
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

/**
 * ClickDispatcher's kinds 6, 7 and 9, moved out unchanged: they read another version's members
 * (OnboardingViewModel.skip, BookReaderFragment.showSearchPopup / viewModel.searchResult,
 * ArticleDetailsView.isEmbedded/isCollapsed/isStandalone/settings/expand). Nothing hands
 * ClickDispatcher these kinds. Kept out of the build (README, left-out list).
 */
class ClickDispatcherOtherBranches(private val kind: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            KIND_OnboardingFragment_ClickDispatcher -> {
                val self = target as OnboardingFragment
                self.viewModel.skip()
            }
            KIND_BookReaderFragment_ClickDispatcher -> {
                val self = target as BookReaderFragment
                // Any Resource other than Success, such as loading or error, opens the popup with
                // an empty query.
                val query = self.viewModel.searchResult.d()
                self.showSearchPopup(
                    view, query.let {
                        when (it) {
                            is Resource.Success -> it.data.query
                            else -> ""
                        }
                    }
                )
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

        private const val KIND_BookReaderFragment_ClickDispatcher = 7

        private const val KIND_ArticleDetailsView_ClickDispatcher = 9
    }
}
