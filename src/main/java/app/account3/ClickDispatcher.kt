/*
 * Routes clicks from several screens, views and popups through one View.OnClickListener: onClick
 * switches on the kind number fixed at construction, casts target to the type that branch expects
 * and calls into it. Most branches forward to a listener, presenter, view model or dialog on the
 * target, while the password branch first checks three text fields. A target whose type does not
 * match its kind throws ClassCastException only when the click arrives.
 */
package app.account3

import android.text.TextUtils
import android.view.View
import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView
import app.access.Resource
import app.cleanup.DownloadPolicy
import app.dialogs2.TranslationBottomSheetDialog
import app.nav.NavigationBarManager
import app.reader.BookReaderFragment
import app.reader.popup.FontPopup
import app.ui2.WebViewDialog
import app.ui4.MyLibraryFragment
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.CommentsThreadCallbacks
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView

class ClickDispatcher(private val kind: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            KIND_AccountDetailsFragment_ClickDispatcher -> {
                val self = target as AccountDetailsFragment
                run {
                    self.sendAction(AccountAction.EditProfileAction)
                }
            }
            KIND_ChangePasswordView_ClickDispatcher -> {
                val self = target as com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView
                // The text in hintLayout is read as currentPassword, and it is what confirm must
                // equal below; newPassword comes from newPasswordLayout.
                val confirm = self.confirmPasswordLayout.editText!!.text.toString()
                val currentPassword = self.hintLayout.editText!!.text.toString()
                val newPassword = self.newPasswordLayout.editText!!.text.toString()
                // Clearing these errors first means only the message from this click's first
                // failing check is shown.
                self.currentPasswordLayout.error = null
                self.confirmPasswordLayout.error = null
                self.hintLayout.error = null
                // The checks run in order and stop at the first failure; the current-password
                // field must be non-empty only while isBusy is true.
                if (self.isBusy && self.currentPasswordLayout.editText!!.text.toString().isEmpty()) {
                    self.currentPasswordLayout.error = ChangePasswordView.getString(R.string.error_empty_email)
                } else if (confirm.length < 6) {
                    self.confirmPasswordLayout.error = ChangePasswordView.getString(R.string.error_password_short)
                } else if (confirm != currentPassword) {
                    self.hintLayout.error = ChangePasswordView.getString(R.string.error_passwords_not_match)
                } else if (TextUtils.isEmpty(newPassword)) {
                    self.newPasswordLayout.error = ChangePasswordView.getString(R.string.error_password_required)
                } else {
                    // All checks passed; the fields are read again and passed in the order new,
                    // confirm, current password.
                    self.presenter.signIn(self.newPasswordLayout.editText!!.text.toString(), self.confirmPasswordLayout.editText!!.text.toString(), self.currentPasswordLayout.editText!!.text.toString())
                }
            }
            KIND_FlowFragment_ClickDispatcher -> {
                val self = target as FlowFragment
                self.optionsDialog.dismiss()
                TranslationBottomSheetDialog(self.requireContext()).show()
            }
            KIND_MyLibraryFragment_ClickDispatcher -> {
                val self = target as MyLibraryFragment
                self.setFilterPanelVisible(false)
            }
            KIND_PublicationsHomeView_ClickDispatcher -> {
                val self = target as PublicationsHomeView
                val listener = self.listener
                // A null listener skips the click; with a listener set, a null view throws
                // NullPointerException at the !!.
                listener?.onClick(view!!)
            }
            KIND_MainNavigationTabs_ClickDispatcher -> {
                val self = target as NavigationBarManager
                // show takes the clicked view, so with no view the popup is skipped.
                if (view != null) {
                    val popupController = self.popupController
                    popupController?.show(view)
                }
            }
            KIND_BookReaderFragment_ClickDispatcher -> {
                val self = target as BookReaderFragment
                // Only a Resource.Success yields its stored query; any other state, or a null
                // value, opens the search popup with an empty string.
                val query = self.viewModel.searchResults.value
                self.showSearchPopup(
                    view, query.let {
                        when (it) {
                            is Resource.Success -> it.data.query
                            else -> ""
                        }
                    }
                )
            }
            KIND_FontPopup_ClickDispatcher -> {
                val self = target as FontPopup
                self.onSpreadClick(view)
            }
            KIND_RawCommentsThreadView_ClickDispatcher -> {
                val self = target as RawCommentsThreadView
                // When DownloadPolicy allows download for the thread's service, the add-comment
                // screen opens with null and 0; otherwise the host's articleView opens in article
                // details. Both paths cast host to CommentsThreadCallbacks and throw if it does
                // not implement it.
                if (self.service.let(DownloadPolicy::isDownloadAllowed)) {
                    (self.host as CommentsThreadCallbacks).showAddComment(null, 0)
                } else {
                    val hostIngredient = self.host as CommentsThreadCallbacks
                    with(hostIngredient) {
                        ArticleDetailsView.openArticleDetails(articleView)
                    }
                }
            }
            else -> {
                // Every kind not matched above lands here, so target must then be a WebViewDialog.
                val self = target as WebViewDialog
                // The click cancels the dialog only when canceledOnTouchOutside is set; otherwise
                // it is ignored.
                if (self.canceledOnTouchOutside) {
                    self.cancel()
                }
            }
        }
    }

    /**
     * Each constant is the kind that one branch matches; values must stay distinct, since when
     * runs only the first matching branch.
     */
    companion object {

        private const val KIND_AccountDetailsFragment_ClickDispatcher = 0

        private const val KIND_ChangePasswordView_ClickDispatcher = 1

        private const val KIND_FlowFragment_ClickDispatcher = 2

        private const val KIND_MyLibraryFragment_ClickDispatcher = 3

        private const val KIND_PublicationsHomeView_ClickDispatcher = 4

        private const val KIND_MainNavigationTabs_ClickDispatcher = 5

        private const val KIND_OnboardingFragment_ClickDispatcher = 6

        private const val KIND_BookReaderFragment_ClickDispatcher = 7

        private const val KIND_FontPopup_ClickDispatcher = 8

        private const val KIND_ArticleDetailsView_ClickDispatcher = 9

        private const val KIND_RawCommentsThreadView_ClickDispatcher = 10
    }
}
