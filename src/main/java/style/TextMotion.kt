/*
 * Holds text motion as a mode number and an animated flag, with two predefined instances. Equality
 * and the hash use both fields, so separately built instances with equal fields match.
 */
package style

/**
 * Motion mode of text.
 */
class TextMotion internal constructor(
    val mode: Int,
    val animated: Boolean
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextMotion) return false
        return mode == other.mode && animated == other.animated
    }

    override fun hashCode(): Int {
        var result = mode.hashCode()
        result = 31 * result + animated.hashCode()
        return result
    }

    companion object {
        /**
         * Static text.
         */
        val Static: TextMotion = TextMotion(2, false)

        /**
         * Animated text.
         */
        val Animated: TextMotion = TextMotion(1, true)
    }

    override fun toString(): String {
        // The when branches compare with equals, so any instance equal to Static or Animated
        // prints that name. Any other combination prints Invalid.
        return when (this) {
            Static -> "TextMotion.Static"
            Animated -> "TextMotion.Animated"
            else -> "Invalid"
        }
    }
}
