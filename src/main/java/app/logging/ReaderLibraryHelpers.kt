/*
 * Gathers stateless static helpers on one object; the only shared state is periodFormatter, which
 * getPeriodFormatter fills on its first call and returns afterwards. The Content-Type check
 * returns or throws ParseException and never reports through a value. The font reader works on a
 * duplicate of the mapped buffer and either returns a MetadataTable positioned in it or throws
 * IOException. isSupportedType and isClassNamedType call each other, so a type parameter is judged
 * by its upper bound. The size and offset helpers treat a Long as two packed 32-bit halves.
 */
package app.logging

import android.view.View
import builtins.BuiltinNames
import catalog.CatalogRepository
import com.nimbusds.oauth2.sdk.ParseException
import app.reader2.Article
import app.reader2.BasePageItem
import app.reader2.MediaItem
import descriptors.ClassDeclaration
import descriptors.TypeParameterDeclaration
import duration.TimeScale
import fonts.MetadataTable
import geometry.SizeMath
import gestures.ScrollAxis
import http.HttpContentType
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.Buffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.AbstractMap
import java.util.ArrayList
import java.util.HashSet
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.jvm.internal.j0_2
import layout.ScaleFactorDefaults
import lazy.grid.LazyGridPlaceable
import naming.DescriptorNames
import org.joda.time.format.k_2
import org.joda.time.format.l_2
import org.joda.time.format.m_2
import org.joda.time.format.n_2
import search.SearchQuery
import typeutil.TypeBounds
import types.PremiumTrialFragment
import valueclass.ValueClassChecks

/**
 * Library helpers that were kept beside ReaderUtils (period formatting, HTTP content types, type
 * checks, font metadata, sizes). Nothing in the app calls them.
 */
object ReaderLibraryHelpers {
        /**
         * Null until getPeriodFormatter first builds it; as a public var, any value set from
         * outside is returned instead of a new build.
         */
        @JvmField
        var periodFormatter: k_2? = null

        /**
         * Converts [sourceDuration] from [sourceUnit] to [targetUnit].
         */
        @JvmStatic
        fun convertDuration(sourceDuration: Long, sourceUnit: TimeScale, targetUnit: TimeScale): Long {
            // The work runs on the target's timeUnit, with the source duration and source unit as
            // arguments; swapping the two units converts the wrong way.
            return targetUnit.timeUnit.convert(sourceDuration, sourceUnit.timeUnit)
        }

        /**
         * Returns quietly on a match and throws ParseException otherwise; a null actualType always
         * throws.
         */
        @JvmStatic
        @Throws(ParseException::class)
        fun checkContentType(
            expectedType: HttpContentType,
            expectedJITType: String?, // structured syntax suffix, e.g. jwt
            actualType: HttpContentType?
        ) {
            if (actualType == null)
                throw ParseException("Missing HTTP Content-Type header", null as Throwable?)
            // Only base type and subtype are compared, both ignoring case, so expected
            // application/json accepts APPLICATION/Json.
            if (expectedType.baseType.equals(actualType.baseType, ignoreCase = true) && expectedType.subType.equals(
                    actualType.subType,
                    ignoreCase = true
                )
            )
                return
            // Suffix fallback: the base types must be equal with case counted, and the subtype
            // must split on + into exactly two parts whose second equals expectedJITType. With jwt
            // expected, application/entity+jwt passes, while application/a+b+jwt gives three parts
            // and fails.
            if (expectedType.baseType == actualType.baseType && expectedJITType != null) {
                // dropLastWhile drops trailing empty pieces, so a subtype like entity+ becomes one
                // part and has no suffix.
                val parts = actualType.subType.split(Regex("\\+")).dropLastWhile { it.isEmpty() }
                val suffixEntry = if (parts.size == 2) AbstractMap.SimpleEntry(parts[0], parts[1]) else null
                if (expectedJITType == suffixEntry?.value) return
            }
            // Without an expected suffix the message names only the exact type; otherwise it also
            // names the +suffix alternative.
            if (expectedJITType == null) throw ParseException("The HTTP Content-Type header must be ${expectedType.toHeaderValue()}, received ${actualType.toHeaderValue()}", null as Throwable?)
            throw ParseException("The HTTP Content-Type header must be ${expectedType.toHeaderValue()} or have the +$expectedJITType suffix, received ${actualType.toHeaderValue()}", null as Throwable?)
        }

        /**
         * Builds and caches a period formatter of the form P…Y…M…W…D, separator, …H…M…S.
         */
        @JvmStatic
        fun getPeriodFormatter(): k_2? {
            if (periodFormatter == null) {
                val builder = l_2()
                builder.a = 1
                builder.b = 2
                builder.c = 10
                // The builder's list is created or emptied before anything is appended, so the
                // build starts from no pairs.
                val existingPairs: ArrayList<Any?>? = builder.d
                if (existingPairs == null) {
                    builder.d = ArrayList()
                } else {
                    existingPairs.clear()
                }
                builder.e = false
                builder.f = false
                builder.g = arrayOfNulls<l_2.c_2>(10)
                val literal = l_2.e_2("P")
                builder.a(literal, literal)
                builder.b(0)
                builder.c("Y")
                builder.b(1)
                builder.c("M")
                builder.b(2)
                builder.c("W")
                builder.b(3)
                builder.c("D")

                // fieldPairs is either the whole list or a subList view of it, so the clear and
                // the two adds below change builder.d itself.
                val pairs = builder.d
                var fieldPairs: MutableList<Any?> = pairs
                if (pairs.size != 0) {
                    // look back for the last separator; the pairs after it get wrapped
                    var index = pairs.size
                    var lastSeparator: l_2.g_2? = null
                    // Walks back from the end two elements at a time, reading the second element
                    // of each pair; the first separator met marks where the pairs to wrap begin.
                    while (true) {
                        val i = index - 1
                        if (i < 0) {
                            break
                        }
                        val element = pairs[i]
                        if (element is l_2.g_2) {
                            lastSeparator = element
                            fieldPairs = pairs.subList(index, pairs.size)
                            break
                        }
                        index -= 2
                    }
                    // A separator that ends the list leaves nothing after it to wrap, so two
                    // separators would sit side by side; that is rejected.
                    if (lastSeparator != null && fieldPairs.size == 0) {
                        throw IllegalStateException("Cannot have two adjacent separators")
                    }
                    val composite = l_2.d(fieldPairs)
                    fieldPairs.clear()
                    val separator = l_2.g_2(composite[0] as n_2, composite[1] as m_2)
                    fieldPairs.add(separator)
                    fieldPairs.add(separator)
                } else {
                    // With an empty list there is nothing to wrap, and a separator pair built from
                    // l_2.e_2.b is appended directly.
                    val empty = l_2.e_2.b
                    val separator = l_2.g_2(empty, empty)
                    builder.a(separator, separator)
                }

                builder.b(4)
                builder.c("H")
                builder.b(5)
                builder.c("M")
                builder.b(9)
                builder.c("S")
                val formatter = l_2.e(builder.d, builder.e, builder.f)
                // For each non-null slot, the g and h values of every other non-null slot are
                // collected into two sets and handed to that slot's own g and h; a slot equal to
                // the current one is left out by the != test.
                for (fieldFormatter in builder.g) {
                    if (fieldFormatter != null) {
                        val formatters = builder.g
                        val prefixes = HashSet<l_2.f_2?>()
                        val suffixes = HashSet<l_2.f_2?>()
                        for (other in formatters) {
                            if (other != null && fieldFormatter != other) {
                                prefixes.add(other.g)
                                suffixes.add(other.h)
                            }
                        }
                        fieldFormatter.g?.c(prefixes)
                        fieldFormatter.h?.c(suffixes)
                    }
                }
                // From here builder.g holds a copy, so the array walked above is no longer the
                // builder's.
                builder.g = builder.g.clone()
                // Cached only after the whole build; an exception earlier leaves the field null,
                // so the next call starts over.
                periodFormatter = formatter
            }
            return periodFormatter
        }

        @JvmStatic
        fun PremiumTrialFragment.isSupportedType(): Boolean {
            // True when a declaration exists and it is a value class and an inline class not named
            // BuiltinNames.EXCLUDED_CLASS_NAME, or when ValueClassChecks.needsFlattening accepts
            // the type; a type parameter is tried last through isClassNamedType.
            val declaration = getConstructor().getDeclaration()
            return declaration != null &&
                    (ValueClassChecks.isValueClass(declaration) && ValueClassChecks.isInlineClass(declaration) &&
                            DescriptorNames.fqNameOf(declaration as ClassDeclaration) != BuiltinNames.EXCLUDED_CLASS_NAME ||
                            ValueClassChecks.needsFlattening(this)) ||
                    isClassNamedType(this)
        }

        /**
         * Checks whether the type is a type parameter whose upper bound is a supported type.
         */
        @JvmStatic
        fun isClassNamedType(fp: PremiumTrialFragment): Boolean {
            // A declaration that is not a type parameter answers false; otherwise the upper bound
            // is tested through isSupportedType, which follows chains of type parameters.
            val typeParameter = fp.getConstructor().getDeclaration() as? TypeParameterDeclaration ?: return false
            return TypeBounds.upperBound(typeParameter).isSupportedType()
        }

        @JvmStatic
        fun LazyGridPlaceable.getOrientedOffset(orientation: ScrollAxis): Int {
            // Vertical reads the low 32 bits, any other axis the high 32; for offset (3 shl 32) or
            // 7, vertical gives 7 and horizontal gives 3.
            return if (orientation == ScrollAxis.Vertical) (offset and 0xFFFFFFFFL).toInt() else (offset shr 32).toInt()
        }

        /**
         * Finds the 'meta' table in the font data and reads the metadata table
         * of its 'Emji'/'emji' data map.
         *
         * @param map The MapByteBuffer containing the font data
         * @throws IOException If the metadata cannot be found
         */
        @JvmStatic
        @Throws(IOException::class)
        fun parseMetadata(map: MappedByteBuffer): MetadataTable {
            // A duplicate shares the bytes but has its own position and byte order, so the
            // caller's map is left as it was.
            val buffer = map.duplicate()
            buffer.order(ByteOrder.BIG_ENDIAN)
            (buffer as Buffer).position(buffer.position() + 4)
            // The mask reads the count unsigned: a stored 0xFFFF gives 65535 rather than -1, and
            // the bound below rejects it.
            val tableCount = buffer.short.toInt() and 0xFFFF
            if (tableCount > 100) {
                throw IOException("Cannot read metadata.")
            }
            (buffer as Buffer).position(buffer.position() + 6)
            var metaOffset = -1L
            // Each directory record takes 16 bytes: tag, four skipped bytes, offset, four more
            // skipped bytes.
            for (i in 0 until tableCount) {
                val tag = buffer.int
                (buffer as Buffer).position(buffer.position() + 4)
                val offset = buffer.int.toLong() and 0xFFFFFFFFL
                (buffer as Buffer).position(buffer.position() + 4)
                // 1835365473 is the 'meta' tag
                if (tag == 1835365473) {
                    metaOffset = offset
                    break
                }
            }
            // With no meta record, metaOffset stays -1 and control falls through to the throw at
            // the end.
            if (metaOffset != -1L) {
                // Adding metaOffset minus the current position lands on metaOffset itself: at
                // position 140 with offset 300 the skip is 160. A target past the limit makes
                // position throw IllegalArgumentException.
                val skip = (metaOffset - buffer.position()).toInt()
                (buffer as Buffer).position(buffer.position() + skip)
                (buffer as Buffer).position(buffer.position() + 12)
                // Read unsigned; each data map entry takes 12 bytes, of which only tag and offset
                // are kept.
                val dataMapCount = buffer.int.toLong() and 0xFFFFFFFFL
                var index = 0
                while (index < dataMapCount) {
                    val tag = buffer.int
                    val dataOffset = buffer.int.toLong() and 0xFFFFFFFFL
                    // Read and dropped only to advance to the next entry.
                    buffer.int
                    // 1164798569 is 'Emji', 1701669481 is 'emji'
                    if (tag != 1164798569 && tag != 1701669481) {
                        index++
                        continue
                    }
                    (buffer as Buffer).position((dataOffset + metaOffset).toInt())
                    val table = MetadataTable()
                    // Fields before this point are read big-endian; the data under the map is read
                    // little-endian from here.
                    buffer.order(ByteOrder.LITTLE_ENDIAN)
                    // Absolute getInt reads without moving the position; the table starts this
                    // many bytes past the data's start.
                    val rootOffset = buffer.getInt(buffer.position())
                    val tablePosition = buffer.position() + rootOffset
                    table.buffer = buffer
                    table.position = tablePosition
                    // The vtable lies before the table by the int stored at the table's start: a
                    // table at 1000 holding 24 has its vtable at 976.
                    val vtableStart = tablePosition - buffer.getInt(tablePosition)
                    table.vtableStart = vtableStart
                    table.vtableSize = table.buffer.getShort(vtableStart).toInt()
                    return table
                }
            }
            // Reached when there is no meta record or none of its data maps carries either tag.
            throw IOException("Cannot read metadata.")
        }

        /**
         * Turns a failed state into a failed [Result], anything else into a successful one.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> toResult(state: Any?): Result<T> {
            // Only a CatalogRepository counts as failure, carrying its cause; anything else, null
            // included, becomes a success through an unchecked cast.
            return if (state is CatalogRepository) Result.failure(state.cause) else Result.success(state as T)
        }

        @JvmStatic
        fun scaleSize(size: Long, scaleFactor: Long): Long {
            // The high 32 bits of scaleFactor hold a float that scales the width, the low 32 bits
            // one that scales the height; the two products go to j0_2.d.
            val width = SizeMath.width(size)
            val unspecified = ScaleFactorDefaults.unspecified
            check(scaleFactor != unspecified) { "ScaleFactor is unspecified" }
            val scaledWidth = Float.fromBits((scaleFactor shr 32).toInt()) * width
            val height = SizeMath.height(size)
            check(scaleFactor != unspecified) { "ScaleFactor is unspecified" }
            return j0_2.d(scaledWidth, Float.fromBits((scaleFactor and 0xFFFFFFFFL).toInt()) * height)
        }
}
