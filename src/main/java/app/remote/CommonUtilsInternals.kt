package app.remote

// Minified library internals that sat in CommonUtils (kotlin-reflect type erasure, androidx.collection
// ArraySet storage, the measurement SDK's script interpreter, Firebase app-id lookup), and a text-width
// estimate over an article block whose text no article type offers. Nothing in the app calls them and
// their minified types have no public library API, so this file stays out of the build
// (build/pending.txt).

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import com.google.android.gms.internal.measurement.k_2
import com.google.android.gms.internal.measurement.o_2
import com.google.android.gms.internal.measurement.s_2
import com.google.android.gms.internal.measurement.i_2
import com.google.android.gms.internal.measurement.x4_2
import com.google.android.gms.internal.measurement.z3_2
import java.util.ConcurrentModificationException
import articles.ArticleBlock

object CommonUtilsInternals {
    open fun toTypeProjection(
        parameter: cz.x0_2,
        typeAttr: s00.x_2,
        typeParameterUpperBoundEraser: s00.f1_2,
        erasedUpperBound: s00.e0_2
    ): s00.i1_2 {
        // Always an out-variant projection on the erased upper bound. The other arguments are not
        // read.
        return s00.k1_2(erasedUpperBound, s00.u1_2.OUT_VARIANCE)
    }

    fun initArrays(instance: w.b_2, n: Int) {
        // Both arrays get the same length n.
        instance.b = IntArray(n)
        instance.c = arrayOfNulls(n)
    }

    fun bucketRange(resolver: yz.c_2, index: Int): b00.b_2 {
        return b00.b_2.e(resolver.a(index), resolver.c(index))
    }

    fun bucketIndex(resolver: yz.c_2, index: Int): b00.f_2 {
        return b00.f_2.e(resolver.b(index))
    }

    fun toPayloadWrapper(value: z.g1_2): v2.c_2 {
        value.b
        return v2.c_2(value)
    }

    fun invokeFunctionCall(
        target: k_2,
        call: s_2,
        scope: z3_2,
        args: ArrayList<o_2>
    ): o_2 {
        val key = call.b
        // When the target lacks the name, only "hasOwnProperty" is handled. Any other missing name
        // throws.
        return if (target.l(key)) {
            val invoked = target.r(key)
            if (invoked !is i_2) throw IllegalArgumentException("$key is not a function")
            invoked.d(scope, args)
        } else if ("hasOwnProperty" != key) throw IllegalArgumentException("Object has no function $key")
        else {
            x4_2.g("hasOwnProperty", 1, args)
            val obj = scope.b.d(scope, args[0]).a()
            if (target.l(obj)) o_2.i0 else o_2.j0
        }
    }

    // Returns the index of the element with the given hash, or the complement of the position to insert it at.
    fun indexOfElement(set: w.b_2, element: Any?, hash: Int): Int {
        val objectSize = set.d
        // -1 is the complement of insertion position 0.
        if (objectSize == 0) return -1
        val index = try {
            x.a_2.a(set.d, hash, set.b)
        } catch (unused: IndexOutOfBoundsException) {
            throw ConcurrentModificationException()
        }
        if (index < 0) return index
        if (element == set.c[index]) return index

        // Entries with equal hashes are adjacent, so the scan runs forward and then backward
        // through that run.
        var end = index + 1
        while (end < objectSize && set.b[end] == hash) {
            if (element == set.c[end]) return end
            end++
        }

        var neighbor = index - 1
        while (neighbor >= 0 && set.b[neighbor] == hash) {
            if (element == set.c[neighbor]) return neighbor
            neighbor--
        }
        // When not found, returns -(end + 1), which places an insertion after the run of equal
        // hashes.
        return end.inv()
    }

    fun getGoogleAppId(context: Context, packageName: String?): String? {
        la.h_2.i(context)
        val resources = context.resources
        val identifier = resources.getIdentifier(
            "google_app_id", "string",
            (if (TextUtils.isEmpty(packageName)) lb.w4_2.a(context) else packageName)
        )
        // getIdentifier returns 0 when no such resource exists.
        if (identifier == 0)
            return null
        return try {
            resources.getString(identifier)
        } catch (unused: Resources.NotFoundException) {
            null
        }
    }

    fun estimateTextWidth(block: ArticleBlock): Double {
        val size = block.article.getTextContent(true)?.text
        // Missing text counts as zero. For example, 200 characters give 300.0.
        return (size?.length ?: 0) * 1.5
    }

}
