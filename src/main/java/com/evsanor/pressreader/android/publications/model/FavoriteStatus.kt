/*
 * Immutable value holding a newspaper's title, whether it is a favorite, and whether to show a
 * notification.
 */
package com.evsanor.pressreader.android.publications.model

data class FavoriteStatus(
    val isFavorite: Boolean,
    val newspaperTitle: String,
    val showNotification: Boolean,
)
