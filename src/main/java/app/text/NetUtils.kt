/*
 * Static helpers cover several areas: request counters that cap at Long.MAX_VALUE, date and
 * argument checks, IPv6 parsing that feeds host canonicalization, bundle subscription matching,
 * saving and restoring view state, and class lookup. canonicalizeHost is the main route through
 * the parsing code. A host containing a colon goes to parseIpv6 for 16 bytes, which are then
 * printed in compressed form. Any other host is normalized through IDN. addClamped and
 * subtractRequested share one rule: a counter holding Long.MAX_VALUE means unbounded and is never
 * changed. anyActiveMatch falls back to anyBundleMatches for products that have no items.
 */
package app.text

import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import views.ViewChildIterator
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import app.bundles.status.SubscriptionStatus
import purchase4.UserBundleProduct
import okio.Buffer as TextBuffer
import drawing.PointTarget
import encoding.Hex
import io.reactivex.plugins.RxJavaPlugins as ErrorHooks
import geometry.PointHandler
import pooling.ObjectPool
import registry.Registry
import strings.StringSearch
import java.net.IDN
import java.net.InetAddress
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong

class NetUtils : PointHandler {
    constructor() {
        Registry()
    }

    constructor(ignored: Int)

    override fun invoke(x: Float, y: Float, r: PointTarget) {
        throw NullPointerException()
    }

    companion object {
        @JvmStatic
        fun createPool(): ObjectPool = ObjectPool(0)
        /**
         * Adds n in a compare-and-set retry loop and returns the value seen before the add. A
         * counter already at Long.MAX_VALUE is returned untouched. Example: counter 5 and n 3
         * stores 8 and returns 5.
         */
        @JvmStatic
        fun addClamped(requested: AtomicLong, n: Long): Long {
            while(true) {
                val current = requested.get()
                if (current == Long.MAX_VALUE) {
                    return Long.MAX_VALUE
                }
                val update = saturatedAdd(current, n)
                // If another thread changed the counter between get and compareAndSet, the loop
                // rereads and retries, so no addition is lost.
                if (requested.compareAndSet(current, update))
                    return current
            }
        }
        /**
         * Any sum below zero, whether from overflow such as Long.MAX_VALUE plus 1 or from a
         * negative argument, comes back as Long.MAX_VALUE, so counters cap instead of wrapping.
         */
        @JvmStatic
        fun saturatedAdd(a: Long, b: Long): Long {
            val added = a + b
            if (added < 0) return Long.MAX_VALUE
            return added
        }
        /**
         * Compares year and day of year in the default time zone that Calendar.getInstance uses,
         * and a null on either side yields false. Example: 23:59 and 00:01 the next day differ in
         * DAY_OF_YEAR, so the result is false.
         */
        @JvmStatic
        fun isSameDay(date1: Date?, date2: Date?): Boolean {
            if (date1 != null && date2 != null) {
                val date_1 = Calendar.getInstance()
                val date_2 = Calendar.getInstance()
                date_1.time = date1
                date_2.time = date2
                return date_1.get(Calendar.YEAR) == date_2.get(Calendar.YEAR) &&
                        date_1.get(Calendar.DAY_OF_YEAR) == date_2.get(Calendar.DAY_OF_YEAR)
            }
            return false
        }
        /**
         * require throws IllegalArgumentException with this message for zero or negative levels.
         */
        @JvmStatic
        fun checkParallelism(parallelism: Int) {
            require(parallelism >= 1) { "Expected positive parallelism level, but got $parallelism" }
        }
        /**
         * Parses input between pos and limit as an IPv6 literal into 16 bytes, writing each hex
         * group as two big-endian bytes, and returns null for malformed text. b is the next byte
         * to write, pointerStart is the byte where '::' compression begins, and groupOffset is
         * where the current group's text starts.
         */
        @JvmStatic
        fun parseIpv6(pos: Int, limit: Int, input: String): InetAddress? {
            val address = ByteArray(16)
            var b = 0
            var pointerStart = -1
            var groupOffset = -1
            var i = pos
            while (i < limit) {
                // Reaching 16 bytes with input still left means there are more than eight groups.
                if (b == address.size) return null
                if (i + 2 <= limit && input.startsWith("::", i, false)) {
                    // Expand compressed section by gap size.
                    if (pointerStart != -1) return null // Multiple '::'s.
                    // The '::' itself reserves one zero group, and the rest of the gap is opened
                    // by the shift after the loop.
                    b += 2
                    // A trailing '::', as in "1::", ends the input, so parsing stops with the gap
                    // placed after the last group.
                    if (i + 2 == limit) {
                        pointerStart = b
                        break
                    }
                    pointerStart = b
                    groupOffset = i + 2
                } else {
                    // The first group has no leading delimiter, while later groups must follow ':'
                    // or, for a dotted IPv4 tail, '.'.
                    if (b != 0) {
                        if (input.startsWith(":", i, false)) {
                            i++
                        } else {
                            if (!input.startsWith(".", i, false)) return null // Wrong delimiter.
                            // Decode an IPv4 suffix starting at the last group.
                            var ipv4End = b - 2
                            val ipv4Start = ipv4End
                            var j = groupOffset
                            while (j < limit) {
                                if (ipv4End == address.size) return null // Too many IPv4 bytes.
                                if (ipv4End != ipv4Start) {
                                    if (input[j] != '.') return null // Wrong delimiter.
                                    j++
                                }
                                var octet = 0
                                var delta = j
                                while (delta < limit) {
                                    val c = input[delta]
                                    if (c !in '0'..'9') {
                                        break
                                    }
                                    // Once a zero has been read as an octet's first digit, any
                                    // further digit fails, so "01" gives null while "0" is
                                    // accepted.
                                    if (octet == 0 && j != delta) return null // Reject unnecessary leading '0's.
                                    octet = octet * 10 + (c - '0')
                                    if (octet > 255) return null // Value out of range.
                                    delta++
                                }
                                val octetLength = delta - j
                                if (octetLength == 0) return null // No IPv4 digits.
                                address[ipv4End] = octet.toByte()
                                ipv4End++
                                j = delta
                            }
                            // Exactly four octets must be written, ending at b + 2, where the last
                            // group plus one more group would end.
                            if (ipv4End != b + 2) return null // Too few IPv4 bytes.
                            b += 2 // We counted 2 extra bytes in the IPv4 loop above.
                            break // We've already consumed the remainder of the input, so we don't continue.
                        }
                    }
                    groupOffset = i
                }
                i = groupOffset
                var groupValue = 0
                while (i < limit) {
                    val hexDigit = Hex.digitValue(input[i])
                    if (hexDigit == -1) break
                    groupValue = (groupValue shl 4) + hexDigit
                    i++
                }
                val groupLength = i - groupOffset
                // An empty group, as after a lone ':' or before a non-hex character, or a group
                // longer than four hex digits, makes the address invalid.
                if (groupLength == 0 || groupLength > 4) return null // Group is the wrong size.
                address[b++] = (groupValue ushr 8 and 0xff).toByte()
                address[b++] = (groupValue and 0xff).toByte()
            }
            if (b != address.size) {
                if (pointerStart == -1) return null // Address didn't have '::' or IPv4 ending.
                // Shift the suffix forward.
                val length_1 = b - pointerStart
                System.arraycopy(address, pointerStart, address, address.size - length_1, length_1)
                // Clear the gap between the '::' and the start of the suffix.
                Arrays.fill(address, pointerStart, pointerStart + (address.size - b), 0)
            }
            // getByAddress on 16 bytes returns an Inet4Address for an IPv4-mapped address, which
            // canonicalizeHost handles through its 4-byte case.
            return InetAddress.getByAddress(address)
        }
        /**
         * True when any bundle has priority 1 and covers all newspapers or any of cids, and, if
         * matchOnlyExplicitlyIncluded is set, is also hidden. An empty list gives false.
         */
        @JvmStatic
        fun anyBundleMatches(list: List<Bundle>, cids: ArrayList<String>, matchOnlyExplicitlyIncluded: Boolean): Boolean {
            return list.any {
                (!matchOnlyExplicitlyIncluded || it.hidden) && it.priority == 1 &&
                        (it.includesAllNewspapers() || it.containsAny(*cids.toTypedArray()))
            }
        }
        /**
         * True when any product matches cids, is Active, and, if matchOnlyExplicitlyIncluded is
         * set, has an explicit bundleProduct. A null bundles list means a product without items
         * cannot match.
         */
        @JvmStatic
        fun anyActiveMatch(
            list: List<UserBundleProduct>,
            cids: ArrayList<String>,
            bundles: List<Bundle?>?,
            matchOnlyExplicitlyIncluded: Boolean,
        ): Boolean {
            return list.any {
                // Items decide on their own; only a product without items falls back to the bundles.
                val matches = if (it.bundleItems.isNotEmpty()) {
                    it.bundleItems.any { item ->
                        cids.contains(item.cid)
                    }
                } else {
                    bundles != null && anyBundleMatches(
                        bundles as List<Bundle>,
                        cids,
                        matchOnlyExplicitlyIncluded
                    )
                }
                if (matches) {
                    it.status == SubscriptionStatus.Active && (!matchOnlyExplicitlyIncluded || it.bundleProduct.isExplicit)
                } else {
                    false
                }
            }
        }
        /**
         * error throws IllegalStateException, so this never returns normally.
         */
        @JvmStatic
        fun throwInvalidApplier() {
            error("Invalid applier")
        }
        /**
         * Null, zero length, or only characters that Character.isWhitespace accepts count as
         * blank, so "\t \n" is blank.
         */
        @JvmStatic
        fun isBlank(value: CharSequence?) = (value == null) || value.isEmpty() || value.all { Character.isWhitespace(it) }
        /**
         * Subtracts n in a compare-and-set retry loop and leaves Long.MAX_VALUE untouched as
         * unbounded. A result below zero is reported through RxJavaPlugins.onError and stored as
         * 0. Example: counter 3 and n 5 reports -2 and stores 0.
         */
        @JvmStatic
        fun subtractRequested(atomic: AtomicLong, n: Long) {
            while (true) {
                val current = atomic.get()
                if (current == Long.MAX_VALUE)
                    break

                val update_ = current - n
                val update: Long
                if (update_ < 0) {
                    ErrorHooks.onError(IllegalStateException(concatLong("More produced than requested: ", update_)))
                    update = 0L
                } else {
                    update = update_
                }
                if (atomic.compareAndSet(current, update))
                    break
            }
        }
        /**
         * Restores each direct child by index from states. It pairs with saveHierarchy, which
         * fills one SparseArray from the same children, keyed by view id as Android's
         * saveHierarchyState does.
         */
        @JvmStatic
        fun restoreHierarchy(border: ViewGroup, states: SparseArray<Parcelable>) {
            for (i in 0 until border.childCount) {
                // A null child is turned into IndexOutOfBoundsException instead of being skipped.
                val child = border.getChildAt(i) ?: throw IndexOutOfBoundsException()
                child.restoreHierarchyState(states)
            }
        }
        @JvmStatic
        fun saveHierarchy(border: ViewGroup): SparseArray<Parcelable> {
            val states = SparseArray<Parcelable>()
            val iterator: Iterator<View> = ViewChildIterator(border)
            while (iterator.hasNext()) {
                iterator.next().saveHierarchyState(states)
            }
            return states
        }
        /**
         * Returns the host in canonical lowercase form, or null if it cannot be parsed. A colon
         * anywhere selects the IPv6 path; otherwise the name is converted by IDN to ASCII and
         * checked for forbidden characters.
         */
        @JvmStatic
        fun canonicalizeHost(host_: String): String? {
            val isIpv6 = StringSearch.contains(host_, ":", false)
            return if (isIpv6) {
                val inetAddress = if (host_.startsWith("[", false) &&
                    host_.endsWith("]", false)
                ) {
                    // If the host is surrounded by square brackets, strip them off.
                    parseIpv6(1, host_.length - 1, host_)
                } else {
                    parseIpv6(0, host_.length, host_)
                } ?: return null // Malformed IPv6 address.

                val address = inetAddress.address
                // Sixteen bytes are printed as eight hex groups, with the longest zero run
                // compressed.
                if (address.size == 16) {
                    // Find the longest run of zero groups (at least two) to compress as '::'.
                    var longestRunOffset = -1
                    var longestRunLength = 0
                    var i = 0
                    while (i < address.size) {
                        val currentRunOffset = i
                        while (i < 16 && address[i].toInt() == 0 && address[i + 1].toInt() == 0) {
                            i += 2
                        }
                        val currentRunLength = i - currentRunOffset
                        // Strictly greater keeps the earliest of equal runs, and 4 bytes means two
                        // groups, so a lone zero group stays "0". Example: 2001:db8:0:0:1:0:0:1
                        // becomes "2001:db8::1:0:0:1".
                        if (currentRunLength > longestRunLength && currentRunLength >= 4) {
                            longestRunOffset = currentRunOffset
                            longestRunLength = currentRunLength
                        }
                        // Steps past the group that ended the run, which is nonzero or lies past
                        // the end.
                        i += 2
                    }
                    val result = TextBuffer()
                    i = 0
                    while (i < address.size) {
                        // This ':' plus the ':' the next group writes before itself form '::'. A
                        // run reaching the end writes its own second ':', so an all-zero address
                        // prints "::".
                        if (i == longestRunOffset) {
                            result.writeByte(':'.code)
                            i += longestRunLength
                            if (i == 16) {
                                result.writeByte(':'.code)
                            }
                            continue
                        }
                        if (i > 0) {
                            result.writeByte(':'.code)
                        }
                        val group = (address[i].toInt() and 0xff) shl 8 or (address[i + 1].toInt() and 0xff)
                        // Groups print in hex without leading zeros, so 0x00ab becomes "ab".
                        result.writeHexadecimalUnsignedLong(group.toLong())
                        i += 2
                    }
                    return result.readUtf8()
                }
                if (address.size == 4) {
                    return inetAddress.hostAddress
                }
                throw AssertionError("Invalid IPv6 address: '$host_'")
            } else {
                try {
                    // IDN.toASCII throws IllegalArgumentException for names it cannot convert. The
                    // catch turns that, and the explicit throw for empty or forbidden text, into
                    // null.
                    val host = IDN.toASCII(host_)
                    if (host.lowercase(Locale.US).run {
                        length == 0 || any {
                            // Characters at or below 0x1f, at or above 0x7f, or found in the
                            // listed set of space and URL delimiters make the host invalid.
                            it <= '\u001f' || it >= '\u007f' || StringSearch.indexOf(" #%/:?@[\\]", it, 0, false, 6) != -1
                        }
                    }) {
                        throw IllegalArgumentException()
                    }
                    return host.lowercase(Locale.US)
                } catch (_: IllegalArgumentException) {
                    return null
                }
            }
        }
        /**
         * Passing false for initialize loads the class without running its static initializers,
         * and a class that cannot be found yields null instead of ClassNotFoundException.
         */
        @JvmStatic
        fun loadClassOrNull(loader: ClassLoader, name: String): Class<*>? = try {
            Class.forName(name, false, loader)
        } catch (_: ClassNotFoundException) {
            null
        }
    }
}
