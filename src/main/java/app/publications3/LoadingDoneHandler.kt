/*
 * Resets isLoggedIn to false after each successful list load.
 */
package app.publications3

import app.access.IssueSettings

internal fun MyLibraryViewModel.handleLoadingDone(value: List<IssueSettings>) {
    isLoggedIn.onNext(false)
}
