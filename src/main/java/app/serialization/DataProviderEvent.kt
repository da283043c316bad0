/*
 * Wraps one ArticlePresenter as an event whose equality, hash and text all come from that
 * presenter alone.
 */
package app.serialization

import app.article3.ArticlePresenter

class DataProviderEvent(val provider: ArticlePresenter) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataProviderEvent) return false

        // Equality uses the presenter's own equals, so two wrappers of an equal presenter are
        // equal events.
        if (provider != other.provider) return false

        return true
    }

    override fun hashCode(): Int {
        return provider.hashCode()
    }

    override fun toString(): String {
        return "DataProviderEvent(provider=$provider)"
    }
}
