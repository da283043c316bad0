/*
 * Value type for a source-target language code pair. Equality and hash use both codes, and
 * toString gives the stored form, e.g. "en-fr".
 */
package app.article

class LanguagePair(val from: String, val to: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LanguagePair) return false

        if (from != other.from) return false
        if (to != other.to) return false

        return true
    }

    override fun hashCode(): Int {
        var result = from.hashCode()
        result = 31 * result + to.hashCode()
        return result
    }

    override fun toString(): String {
        return "$from-$to"
    }
}
