/*
 * Accepts a boolean and does nothing with it, so calling it has no effect.
 */
package app.issues2

internal object NoOpBooleanConsumer : (Boolean) -> Unit {
    override fun invoke(isFavorite: Boolean) { }
}
