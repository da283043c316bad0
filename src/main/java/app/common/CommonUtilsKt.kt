/*
 * Gathers standalone helpers for turning a server error into an exception, mapping key actions,
 * Compose state saving, packing floats, NaN-checked rounding, UTF-8 validation, method signature
 * strings and sorted-key lookup. The two top-level references are the only shared state, and no
 * function here reads them. Only isValidUtf8 relies on another helper, incompleteTailState, when a
 * multi-byte sequence runs past the range end.
 */
package app.common

import android.view.KeyEvent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.autoSaver
import androidx.compose.runtime.saveable.rememberSaveable
import collection.KeyedArray
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.net.exception.IssueBuyingRequiredException
import entry.SortedEntry
import java.lang.reflect.Method
import kotlin.math.roundToInt
import reflection.ClassNameUtils

@JvmField
var secondaryInstance: Object? = null

@JvmField
var primaryInstance: Object? = null

/**
 * asJsonObject throws unless data is a JSON object. The three subscription status texts give
 * IssueBuyingRequiredException, any other StatusText becomes a RuntimeException message, and with
 * no StatusText key the whole JSON text is the message.
 */
fun toErrorException(data: JsonElement): Exception {
    val jsonObj = data.asJsonObject
    return if (jsonObj["StatusText"] != null) {
        val statusText = jsonObj["StatusText"].asString
        when (statusText) {
            "SubscriptionRequired", "SubscriptionNotValid", "IssueBuyingRequired" -> IssueBuyingRequiredException()
            else -> RuntimeException(statusText)
        }
    } else {
        RuntimeException(data.toString())
    }
}

// maps the Android key action to a key event type code
fun keyEventType(event: KeyEvent): Int = when (event.action) {
    KeyEvent.ACTION_DOWN -> 2
    KeyEvent.ACTION_UP -> 1
    else -> 0
}

@Composable
fun <T : Any> rememberSaveableValue(
    vararg inputs: Any?,
    saver: Saver<T, out Any> = autoSaver(),
    init: () -> T
): T {
    // A change in any of inputs drops the saved value and runs init again.
    return rememberSaveable(*inputs, saver = saver, init = init)
}

fun packFloatPair(x: Float, y: Float): Long {
    // The mask stops sign extension of negative raw bits: y = -1f has raw bits 0xBF800000, which
    // would otherwise fill the high half holding x.
    return (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFF)
}

fun packFloatPairAlt(x: Float, y: Float): Long {
    return (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)
}

fun roundFloatToInt(value: Float): Int = when {
    value.isNaN() -> throw IllegalArgumentException("Cannot round NaN value.")
    else -> {
        // Ties round toward positive infinity, so 2.5f gives 3 and -2.5f gives -2, and
        // out-of-range values clamp to the Int bounds.
        value.roundToInt()
    }
}

fun roundDoubleToInt(value: Double): Int = when {
    value.isNaN() -> throw IllegalArgumentException("Cannot round NaN value.")
    value > Int.MAX_VALUE -> Int.MAX_VALUE
    value < Int.MIN_VALUE -> Int.MIN_VALUE
    else -> {
        value.roundToInt()
    }
}

fun isValidUtf8(bytes: ByteArray, from: Int, to: Int): Boolean {
    var i = from
    // Skips the leading run of non-negative single-byte values, and if that run reaches to, the
    // range is valid.
    while (i < to && bytes[i] >= 0) i++
    if (i >= to) return true
    while (i < to) {
        val first = bytes[i++].toInt()
        if (first < 0) {
            if (first < -32) {
                if (i >= to) {
                    return false
                }
                // A two-byte lead must be at least -62, which also rejects a stray continuation
                // byte in lead position.
                return if (first >= -62) {
                    if (bytes[i++] > -65) {
                        false
                    } else {
                        continue
                    }
                } else {
                    false
                }
            }
            if (first < -16) {
                if (i >= to - 1) {
                    // Fewer bytes remain than the sequence needs, so incompleteTailState is never
                    // 0 here and a cut-off sequence gives false.
                    return incompleteTailState(bytes, i, to) == 0
                }
                val second = bytes[i++]
                // Rejects a non-continuation byte, overlong forms (lead -32 with second below -96)
                // and surrogates (lead -19 with second from -96).
                if (second > -65 || first == -32 && second < -96 || first == -19 && second >= -96 || bytes[i++] > -65) {
                    return false
                }
            } else {
                if (i >= to - 2) {
                    return incompleteTailState(bytes, i, to) == 0
                }
                val second = bytes[i++]
                if (second > -65 || (second + (first shl 28) + 112 shr 30) != 0 || bytes[i++] > -65 || bytes[i++] > -65) {
                    return false
                }
            }
        }
    }
    return true
}

// method name followed by its JVM descriptor
fun methodSignature(method: Method): String {
    // The name is followed directly by the parameter descriptors, joined inside parentheses, and
    // then the return type descriptor.
    val methodDescriptor = buildString {
        append(method.name)
        append(method.parameterTypes.joinToString(separator = "", prefix = "(", postfix = ")") { ClassNameUtils.descriptor(it) })
        append(ClassNameUtils.descriptor(method.returnType))
    }

    return methodDescriptor
}

// binary search over entries sorted by key
fun binarySearchEntries(targetKey: Int, lowerBound: KeyedArray<SortedEntry>): Int {
    // Entries must be sorted ascending by key. With keys [10, 20, 30], target 25 returns 1, target
    // 30 returns 2, target 5 returns 0, and an empty array returns 0.
    var lo = 0
    var hi = lowerBound.size - 1
    while (lo < hi) {
        val mid = lo + (hi - lo) / 2
        if (lowerBound.values[mid].key == targetKey) {
            return mid
        }
        if (lowerBound.values[mid].key > targetKey) {
            hi = mid - 1
        } else {
            lo = mid + 1
            // Here lo is at most hi, so this read stays in range, and a target below that key
            // means mid holds the largest smaller key.
            if (targetKey < lowerBound.values[lo].key) {
                return mid
            }
        }
    }
    return lo
}

/**
 * The state of a multi-byte sequence cut off at [to]: -1 when a byte of the tail is not a
 * continuation byte, otherwise the count of bytes still missing, so 0 means nothing is missing.
 */
private fun incompleteTailState(bytes: ByteArray, from: Int, to: Int): Int {
    val lead = bytes[from - 1].toInt()
    val needed = if (lead < -16) 2 else 3
    for (k in from until to) {
        if (bytes[k] > -65) return -1
    }
    return needed - (to - from)
}
