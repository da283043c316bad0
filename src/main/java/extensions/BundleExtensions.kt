package extensions

import android.os.Bundle

/**
 * Reads an enum stored as its ordinal; a missing key or -1 gives null.
 */
inline fun <reified E : Enum<E>> Bundle.readEnumExtra(key: String): E? =
    getInt(key, -1).takeIf { it >= 0 }?.let { enumValues<E>()[it] }
