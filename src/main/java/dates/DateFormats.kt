package dates

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The date formats of the server's XML and of issue keys, and lenient readers for the attribute
 * values that come with them. The formats are shared instances: use them on one thread at a time.
 */
object DateFormats {
    /** Issue dates as the catalog and issue keys write them: 20180501. */
    @JvmField val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    @JvmField val defaultFormat = dateFormat
    @JvmField val DEFAULT_FORMAT = dateFormat
    @JvmField val issueKeyFormat = dateFormat
    @JvmField val issueDateFormat = dateFormat

    /** Calendar dates: 2018-05-01 (a time after the date is ignored when parsing). */
    @JvmField val defaultDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /** "1" and "true" (any case) are true; anything else, null included, is false. */
    @JvmStatic fun toBool(value: String?): Boolean = value == "1" || value.equals("true", ignoreCase = true)
    @JvmStatic fun parseBoolean(value: String?): Boolean = toBool(value)

    /** The integer value in the given radix, or defaultValue when it is missing or malformed. */
    @JvmStatic fun toInt(radix: Int, defaultValue: Int, value: String?): Int =
        value?.trim()?.toIntOrNull(radix) ?: defaultValue
    @JvmStatic fun parse(radix: Int, defaultValue: Int, value: String?): Int = toInt(radix, defaultValue, value)
    @JvmStatic fun parseNumber(radix: Int, defaultValue: Int, value: String?): Int = toInt(radix, defaultValue, value)
    @JvmStatic fun parseIntRadix(radix: Int, defaultValue: Int, value: String?): Int = toInt(radix, defaultValue, value)
    @JvmStatic fun parseOrDefault(defaultValue: Int, value: String?): Int = toInt(10, defaultValue, value)

    /** A day count such as "14", or defaultValue when it is missing or malformed. */
    @JvmStatic fun parseDays(defaultValue: Int, value: String?): Int = toInt(10, defaultValue, value)
    @JvmStatic fun getDaysToSubtract(defaultValue: Int, value: String?): Int = toInt(10, defaultValue, value)
}
