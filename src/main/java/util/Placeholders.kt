package util

/**
 * Replaces every occurrence of each key (e.g. "{cid}") with its value; a null value becomes "".
 */
fun String.replacePlaceholders(values: Map<String, String?>): String {
    var result = this
    for ((key, value) in values) {
        result = result.replace(key, value ?: "")
    }
    return result
}
