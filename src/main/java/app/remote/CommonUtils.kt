package app.remote

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import java.util.AbstractCollection
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlinx.coroutines.flow.Flow

open class CommonUtils() {

    constructor(i: Int) : this()

    companion object {
    lateinit var mainHandler: Handler

    fun addIfNotNull(collection: AbstractCollection<Any?>, element: Any?) {
        if (element != null) collection.add(element)
    }

    /** Returns an empty list, a single-element list, or the given list trimmed to its size. */
    fun toListOrEmpty(instance: java.util.ArrayList<Any?>): List<Any?> {
        val size = instance.size
        // A size-one list is replaced by an immutable single-element list. Larger lists are
        // returned as the same instance after trimming.
        return if (size != 0) if (size != 1) instance.also { it.trimToSize() } else listOf(if (instance.isEmpty()) null else instance[0]) else emptyList()
    }

    fun createFlow(
        database: RoomDatabase,
        inTransaction: Boolean,
        tableNames: Array<String>,
        callable: Callable<Any?>
    ): Flow<Any?> {
        return CoroutinesRoom.createFlow(database, inTransaction, tableNames, callable)
    }

    /** Calls [callable] directly inside an open transaction, otherwise on the transaction dispatcher. */
    @JvmStatic
    suspend fun performInTransaction(db: RoomDatabase, callable: Callable<Any?>): Any? {
        return CoroutinesRoom.execute(db, true, callable)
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

    @JvmStatic
    fun initMainHandler() {

        // Later calls keep the first handler.
        if (::mainHandler.isInitialized) {
            return
        }
        mainHandler = Handler(Looper.getMainLooper())
    }

    /** The main-thread handler, made on first use. */
    @JvmStatic
    fun getHandler(): Handler {
        initMainHandler()
        return mainHandler
    }

    /**
     * A null view or an unavailable input service makes this a no-op.
     */
    @JvmStatic
    fun hideKeyboard(view: View?) {
        val context = view?.context
        val inputManager: InputMethodManager? =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

        inputManager?.hideSoftInputFromWindow(view?.windowToken, 0)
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

}
}
