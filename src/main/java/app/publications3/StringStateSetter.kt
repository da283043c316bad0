/*
 * Saves the string result of the thumbnail URL request into query.
 */
package app.publications3

internal fun MyLibraryViewModel.StringStateSetter(value: String) {
    query = value
}
