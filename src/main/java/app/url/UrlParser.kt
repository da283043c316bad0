package app.url

/** Splits a query string ("a=1&b=2", or a URL's part after '?') into its raw, undecoded pairs. */
object UrlParser {
    @JvmStatic
    fun parse(query: String?): HashMap<String, String> {
        val result = HashMap<String, String>()
        if (query.isNullOrEmpty()) return result
        val params = query.substringAfter('?')
        for (pair in params.split('&')) {
            if (pair.isEmpty()) continue
            val eq = pair.indexOf('=')
            if (eq < 0) result[pair] = "" else result[pair.substring(0, eq)] = pair.substring(eq + 1)
        }
        return result
    }
}
