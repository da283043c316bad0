package app.issues2

/**
 * This is a single object, so every caller passes the same instance.
 */
internal object BooleanNoOpLambda: (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // This is intentionally empty - used as no-op callback
    }
}
