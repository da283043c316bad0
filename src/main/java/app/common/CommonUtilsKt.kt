package app.common

import android.view.KeyEvent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.autoSaver
import collection.KeyedArray
import com.google.android.gms.internal.icing.k2
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.net.exception.IssueBuyingRequiredException
import d1.b_2
import d1.c_2
import entry.SortedEntry
import java.lang.reflect.Method
import kotlin.math.roundToInt
import reflection.ClassNameUtils

@JvmField
var secondaryInstance: Object? = null

@JvmField
var primaryInstance: Object? = null

/**
 * Gson's asJsonObject throws if data is not a JSON object. The three subscription status texts
 * become IssueBuyingRequiredException, any other status text becomes the message, and with no
 * StatusText the whole JSON is the message.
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
    // key is not provided so the code location is used as a key
    val key = currentCompositeKeyHash.toString(36)
    @Suppress("UNCHECKED_CAST")
    (saver as Saver<T, Any>)
    val registry = LocalSaveableStateRegistry.current
    val holder = remember {
        // On first composition a value restored from the registry wins over init().
        val restored = registry?.consumeRestored(key)?.let { saver.restore(it) }
        val value = restored ?: init()
        c_2(
            saver,
            registry,
            key,
            value,
            inputs,
        )
    }

    // reuse the remembered value while the inputs stay the same
    var value = if (holder.f.contentEquals(inputs)) holder.e else null
    // Runs init again whenever the inputs no longer match element by element the ones stored in
    // the holder.
    if (value == null) value = init()

    // applied once the composition succeeds
    SideEffect(b_2(holder, saver, registry, key, value, inputs))
    return value
}

fun packFloatPair(x: Float, y: Float): Long {
    // x's raw bits fill the upper 32 bits and y's the lower 32, masked so y's sign bit cannot
    // spread upward. For x=1f, y=-1f the result is 0x3F800000BF800000.
    return (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFF)
}

fun packFloatPairAlt(x: Float, y: Float): Long {
    return (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)
}

fun roundFloatToInt(value: Float): Int = when {
    value.isNaN() -> throw IllegalArgumentException("Cannot round NaN value.")
    else -> {
        value.roundToInt()
    }
}

/**
 * NaN throws, values beyond the Int range clamp to its bounds, and ties round up, so 2.5 gives 3
 * and -2.5 gives -2.
 */
fun roundDoubleToInt(value: Double): Int = when {
    value.isNaN() -> throw IllegalArgumentException("Cannot round NaN value.")
    value > Int.MAX_VALUE -> Int.MAX_VALUE
    value < Int.MIN_VALUE -> Int.MIN_VALUE
    else -> {
        value.roundToInt()
    }
}

/**
 * Checks bytes[from, to) with signed comparisons: -65 is 0xBF, the highest continuation byte. The
 * leading ASCII run is skipped first.
 */
fun isValidUtf8(bytes: ByteArray, from: Int, to: Int): Boolean {
    var i = from
    while (i < to && bytes[i] >= 0) i++
    if (i >= to) return true
    while (i < to) {
        val first = bytes[i++].toInt()
        if (first < 0) {
            if (first < -32) {
                if (i >= to) {
                    return false
                }
                // Leads below 0xC2 (-62) are rejected, covering stray continuation bytes and
                // overlong C0/C1 forms.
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
                    // A three-byte sequence cut off at `to` is valid only if k2.a returns 0 for
                    // the tail.
                    return k2.a(bytes, i, to) == 0
                }
                val second = bytes[i++]
                // After 0xE0 the second byte must be at least 0xA0 to rule out overlong forms.
                // After 0xED it must be below 0xA0 to rule out surrogates.
                if (second > -65 || first == -32 && second < -96 || first == -19 && second >= -96 || bytes[i++] > -65) {
                    return false
                }
            } else {
                if (i >= to - 2) {
                    return k2.a(bytes, i, to) == 0
                }
                val second = bytes[i++]
                // The shift test rejects overlong four-byte forms and code points above U+10FFFF.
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
    val methodDescriptor = buildString {
        append(method.name)
        append(method.parameterTypes.joinToString(separator = "", prefix = "(", postfix = ")") { ClassNameUtils.descriptor(it) })
        append(ClassNameUtils.descriptor(method.returnType))
    }

    return methodDescriptor
}

// binary search over entries sorted by key
fun binarySearchEntries(targetKey: Int, lowerBound: KeyedArray<SortedEntry>): Int {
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
            if (targetKey < lowerBound.values[lo].key) {
                return mid
            }
        }
    }
    return lo
}
