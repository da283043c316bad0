package app.remote

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import articles.ArticleBlock
import com.google.android.gms.internal.measurement.k_2
import com.google.android.gms.internal.measurement.o_2
import com.google.android.gms.internal.measurement.s_2
import com.google.android.gms.internal.measurement.i_2
import com.google.android.gms.internal.measurement.x4_2
import com.google.android.gms.internal.measurement.z3_2
import java.util.AbstractCollection
import java.util.ConcurrentModificationException
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext

open class CommonUtils() {

    constructor(i: Int) : this()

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

    companion object {
    var mainHandler: Handler? = null

    fun addIfNotNull(collection: AbstractCollection<Any?>, element: Any?) {
        if (element != null) collection.add(element)
    }

    fun initArrays(instance: w.b_2, n: Int) {
        // Both arrays get the same length n.
        instance.b = IntArray(n)
        instance.c = arrayOfNulls(n)
    }

    /** Returns an empty list, a single-element list, or the given list trimmed to its size. */
    fun toListOrEmpty(instance: java.util.ArrayList<Any?>): List<Any?> {
        val size = instance.size
        // A size-one list is replaced by an immutable single-element list. Larger lists are
        // returned as the same instance after trimming.
        return if (size != 0) if (size != 1) instance.also { it.trimToSize() } else listOf(if (instance.isEmpty()) null else instance[0]) else emptyList()
    }

    fun createFlow(
        database: m5.a0_2,
        inTransaction: Boolean,
        tableNames: Array<String>,
        callable: Callable<Any?>
    ): l10.k0_2<Any?> {
        return l10.k0_2<Any?>(m5.b_2(inTransaction, database, tableNames, callable, null))
    }

    /** Calls [callable] directly inside an open transaction, otherwise on the transaction dispatcher. */
    suspend fun performInTransaction(db: m5.a0_2, callable: Callable<Any?>): Any? {
        val openDatabase = db.a
        if (openDatabase != null && openDatabase.isOpen && db.g().R().q0()) {
            return callable.call()
        }
        // A dispatcher from the coroutine context is preferred. Otherwise one is created once and
        // cached under "TransactionDispatcher" for reuse.
        val transactionDispatcher = coroutineContext[m5.i0_2.d]?.b ?: run {
            val backingFields = db.k
            var dispatcher = backingFields["TransactionDispatcher"]
            if (dispatcher == null) {
                dispatcher = i10.e1_2(db.c)
                backingFields["TransactionDispatcher"] = dispatcher
            }
            dispatcher as i10.y_2
        }

        return withContext(transactionDispatcher) { callable.call() }
    }

    fun bucketRange(resolver: yz.c_2, index: Int): b00.b_2 {
        return b00.b_2.e(resolver.a(index), resolver.c(index))
    }

    fun bucketIndex(resolver: yz.c_2, index: Int): b00.f_2 {
        return b00.f_2.e(resolver.b(index))
    }

    /**
     * Calculates the final element of a bounded arithmetic progression, i.e. the last element of the progression which is
     * in the range from start to end in case of a non-empty progression.
     *
     * @param start: the first element of the progression
     * @param end: ending boundary for the progression
     * @param step: increment, or difference of successive elements in the progression
     * @return the final element of the progression
     */
    fun getProgressionLastElement(start : Int, end : Int, step : Int) : Int =
        when {
            // With start 1 and step 3, end 10 gives 10 - (1 - 1).mod(3) = 10, and end 9 gives 9 -
            // (0 - 1).mod(3) = 7. The progression is 1, 4, 7. mod is floored, so the result is
            // never negative.
            step > 0 -> when {
                start >= end -> end
                else -> end - (end.mod(step) - start.mod(step)).mod(step)
            }
            // Mirrors the positive case. Start 10, end 2, step -3 gives 2 + (1 - 2).mod(3) = 4,
            // the last of 10, 7, 4.
            step < 0 -> when {
                start <= end -> end
                else -> end + (start.mod(-step) - end.mod(-step)).mod(-step)
            }
            else -> throw IllegalArgumentException("Step is zero.")
        }

    fun toPayloadWrapper(value: z.g1_2): v2.c_2 {
        value.b
        return v2.c_2(value)
    }

    fun estimateTextWidth(block: ArticleBlock): Double {
        val size = block.article.getTextContent(true)?.text
        // Missing text counts as zero. For example, 200 characters give 300.0.
        return (size?.length ?: 0) * 1.5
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

    // Retries the compare-and-set for as long as the field still holds the expected value.
    fun compareAndSetLoop(instance: AtomicReferenceFieldUpdater<Any?, Any?>, n: Any?, m: Any?, next: Any?): Boolean {
        // Comparison is by identity. A failed attempt is retried only while the field still holds
        // m. Any other value ends with false.
        while (true) {
            if (instance.compareAndSet(n, m, next)) {
                return true
            }
            if (instance.get(n) !== m) {
                return false
            }
        }
    }

    fun initMainHandler() {

        // Later calls keep the first handler.
        if (mainHandler != null) {
            return
        }
        mainHandler = Handler(Looper.getMainLooper())
    }

    /**
     * A null view or an unavailable input service makes this a no-op.
     */
    fun hideKeyboard(view: View?) {
        val context = view?.context
        val inputManager: InputMethodManager? =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

        inputManager?.hideSoftInputFromWindow(view?.windowToken, 0)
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

    fun lookupByKey(instance: String?, arrParam: Array<out String?>, arrValue: Array<out String?>): String? {
        // Only indices present in both arrays are searched. The first matching key wins, and a
        // null key matches a null entry.
        val length = arrParam.size.coerceAtMost(arrValue.size)
        for (i in 0 until length) {
            val param = arrParam[i]
            if (instance !== param && (instance == null || instance != param)) {
            } else return arrValue[i]
        }
        // A missing key and a null value both return null.
        return null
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
}
}
