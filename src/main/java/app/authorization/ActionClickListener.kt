/*
 * Dispatches a click on `actionId` to one of several screen actions, first casting `target` to the
 * type that branch needs; a wrong `target` type throws `ClassCastException`. Ids with no branch,
 * such as 5 and 6, do nothing. Case 0 starts registration from `AuthorizationFragment`. It may
 * attach a back-stack listener to the router, then builds an argument `Bundle`, opens registration
 * and dismisses the fragment. The other cases hand the click to a listener, view or button held by
 * their target.
 */
package app.authorization

import android.os.Bundle
import android.view.View
import accounts.AccountsFragment
import app.access.AppUpdateHandler
import app.di4.AppContainer
import app.feed.cards.ArticleConstants
import app.reader.popup.FontPopup
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView
import com.evsanor.pressreader.android.books.BooksListItemView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView
import app.fragments.FragmentCallbacks

// Click handlers of several screens, picked by actionId.
class ActionClickListener(
    private val actionId: Int,
    private val target: Any
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            0 -> {
                val fragment = target as AuthorizationFragment
                val router = fragment.routerFragment
                // The back-stack listener is attached only when onboarding is enabled and a router
                // exists. Its `listener` is set before it is registered on the router.
                if (!fragment.viewModel.appConfiguration.onboarding.isDisabled && router != null) {
                    val callbacks = FragmentCallbacks()
                    callbacks.listener = RouterFragmentDetacher(router, callbacks, fragment)
                    router.addOnBackStackChangedListener(callbacks)
                }
                // With `keepArguments`, every fragment argument is copied. Either way, the five
                // flags below are then written over.
                val bundle = if (fragment.viewModel.keepArguments) {
                    Bundle(fragment.arguments)
                } else {
                    Bundle()
                }
                // Carry these flags over from the fragment arguments, false when absent
                for (key in listOf(
                    "navigate_to_trial_dialog",
                    "show_skip_button",
                    "show_onboarding_text",
                    "skip_registration_confirmation",
                    "requestForResult"
                )) {
                    val arguments = fragment.arguments
                    // Example: if `arguments` is null, all five keys become false. If a key was
                    // true in the arguments, it stays true.
                    bundle.putBoolean(key, arguments?.getBoolean(key, false) ?: false)
                }
                // Without a router, registration is not opened, the fragment stays shown and the
                // bundle is dropped.
                if (router != null) {
                    AppContainer.instance().navigator().openRegistration(router, bundle, fragment.purchaseRequestCode)
                    fragment.dismiss()
                }
            }
            1 -> (target as CreateAccountView).listener?.onBackToSignIn()
            2 -> (target as AccountsFragment).routerFragment?.navigateBack()
            3 -> {
                val itemView = target as BooksListItemView
                itemView.listener?.onFilterChanged(
                    createBooksFilter(
                        itemView.context.getString(R.string.just_added),
                        NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.Type.JUST_ADDED)
                    )
                )
            }
            4 -> (target as AppUpdateHandler).listener.onClick()
            7 -> (target as FontPopup).onAlignmentClick(v)
            8 -> {
                val commentsView = target as RawCommentsThreadView
                // The back action runs only while the flipper shows the add-comment view.
                // Otherwise the click is ignored.
                if (commentsView.viewFlipper.currentView is AddCommentView) {
                    commentsView.backAction.run()
                }
            }
            // The click is passed on by firing `actionButton`'s own click listener.
            9 -> (target as ArticleConstants).actionButton.callOnClick()
        }
    }
}
