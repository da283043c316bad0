package formatting

object UrlFormatter {
    /**
     * Fills a URL template: each key of values found in it is replaced by its value, URL-encoded;
     * a null value leaves an empty string.
     */
    @JvmStatic
    fun format(template: String, values: Map<String, String?>): String {
        var url = template
        for ((key, value) in values) {
            url = url.replace(key, android.net.Uri.encode(value.orEmpty()))
        }
        return url
    }
}
