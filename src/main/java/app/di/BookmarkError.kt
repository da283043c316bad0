/*
 * Maps an error message to the string resource shown to the user by matching it against each
 * entry's value.
 */
package app.di

import com.evsanor.pressreader.android.hc.R
import logging.Logger

enum class BookmarkError(val value: String) {
    Empty(""),
    BookmarkLimitPerIssueExceeded("BookmarkLimitPerIssueExceeded"),
    BookmarkLimitExceeded("BookmarkLimitExceeded");

    companion object {
        fun getErrorStringRes(message: String?): Int {
            val res = try {
                // first throws when no entry matches, null included. The failure is logged and
                // Empty is used, which falls to the network-error text.
                entries.first { it.value == message }
            } catch (cause: Exception) {
                Logger.e(cause)
                Empty
            }

            return when (res) {
                BookmarkLimitPerIssueExceeded -> R.string.error_bookmark_limit_per_issue_exceeded
                BookmarkLimitExceeded -> R.string.error_bookmark_limit_exceeded
                else -> R.string.error_network_error
            }
        }
    }
}
