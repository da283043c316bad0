package app.mapping

/**
 * Glide model of a country flag: [baseUrl] answers the flag's URL (CountryFlagRepository.loadFlagUrl),
 * [code] is the country code, which also tells flags apart in Glide's cache.
 */
data class FlagUrlModel(val baseUrl: Any?, val code: String?)
