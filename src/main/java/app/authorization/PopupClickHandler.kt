/*
 * Click listener that picks its target and item types by index: a social provider choice, opening
 * sign-in from account details, a translation popup action, or a search suggestion.
 */
package app.authorization

import android.os.Bundle
import android.view.View
import app.account3.AccountDetailsFragment
import app.account3.AccountState
import app.article.TranslatedPopup
import app.nav.AppNavigator
import app.publications5.SearchSuggestionsAdapter
import catalog.SearchItem
import oauth.SocialProvider

class PopupClickHandler(uid: Int, cvClicklistener: Any, cvItem: Any) : View.OnClickListener {

    val index = uid

    val target = cvClicklistener

    val item = cvItem

    override fun onClick(v: View) {
        when (this.index) {
            0 -> {
                (this.target as AuthorizationFragment)
                    .onProviderSelected(this.item as SocialProvider)
            }
            1 -> {
                val accountDetailsFragment = this.target as AccountDetailsFragment
                // AccountState here is the app.account3 type, not the sealed state in this
                // package.
                val state = this.item as AccountState
                // Nothing happens once the fragment's activity is gone.
                if (!accountDetailsFragment.isActivityGone) {
                    val bundle = Bundle()
                    val profile = state.service
                    // SERVER_URL is added only for an offline service and carries its region;
                    // toLocalStore is always set.
                    if (profile?.offline == true) {
                        bundle.putString("SERVER_URL", profile.region)
                    }
                    bundle.putBoolean("toLocalStore", true)
                    AppNavigator.showAuthorizationDialog(
                        accountDetailsFragment.appNavigator, accountDetailsFragment
                            .routerFragment, bundle, -1, 8
                    )
                }
            }
            // Calls the callback before dismissing the popup passed as the item.
            2 -> {
                (this.target as TranslatedPopup.TranslatedPopupCallbacks)
                    .onTranslatedIntoClick()
                (this.item as TranslatedPopup).dismiss()
            }
            else -> {
                val searchSuggestionsAdapter = this.target as SearchSuggestionsAdapter
                val suggestion = this.item as SearchItem
                // Without a listener the click is dropped; a HistoryItem suggestion is reported
                // with true as the second argument.
                val onSuggestionClickListener = searchSuggestionsAdapter.listener
                if (onSuggestionClickListener != null) {
                    onSuggestionClickListener.onSuggestionClick(
                        (suggestion as SearchItem.NamedItem).name,
                        suggestion is SearchItem.HistoryItem
                    )
                }
            }
        }
    }
}
