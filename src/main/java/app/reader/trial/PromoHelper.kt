package app.reader.trial

/** Flag requests on promo providers. */
object PromoHelper {
    /** Calls back with the provider's flag at once when it is known, otherwise once it has loaded. */
    @JvmStatic
    fun requestState(provider: PromoProvider, callback: (Flag) -> Unit) = provider.observeState(callback)
}
