/*
 * Emits one refreshTrigger signal, which starts another library list reload.
 */
package app.publications3

internal fun MyLibraryViewModel.handleRefreshTrigger(value: Unit) {
    refreshTrigger.onNext(Unit)
}
