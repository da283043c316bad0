package dates

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Parses the date forms the servers send: ISO-8601 date-times (with or without fraction and
 * zone, "Z" meaning UTC) and plain dates.
 */
object DateUtils {

    private val patterns = arrayOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd"
    )

    /**
     * The first pattern that parses the whole text wins; times without a zone are read as UTC.
     */
    @JvmStatic
    @Throws(ParseException::class)
    fun parseDate(text: String): Date {
        val value = text.trim()
        for (pattern in patterns) {
            val format = SimpleDateFormat(pattern, Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            format.isLenient = false
            val position = java.text.ParsePosition(0)
            val date = format.parse(value, position)
            if (date != null && position.index == value.length) {
                return date
            }
        }
        throw ParseException("Unparseable date: $value", 0)
    }
}
