/*
 * Holds the search and back-button composables as shared top-level values.
 */
package app.publications.ui

val searchIconComposable = searchIconComposable()

val backButtonComposable = backButtonComposable()
