/*
 * One-off effect requesting that a URL be opened; the URL may be null.
 */
package app.navigation

import app.viewmodel.Event

internal data class OpenUrl(val url: String? = null) : Event
