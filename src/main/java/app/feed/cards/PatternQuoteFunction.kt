/*
 * Quotes text with Pattern.quote so regex metacharacters in it match literally.
 */
package app.feed.cards

import java.util.regex.Pattern

internal object PatternQuoteFunction : (String) -> String {
    override fun invoke(text: String): String {
        return Pattern.quote(text)
    }
}
