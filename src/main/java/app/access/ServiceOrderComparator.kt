/*
 * Comparator chosen by caseIndex: case 0 orders services by whether they appear in a list; any
 * other case delegates to a two-argument function that returns a number.
 */
package app.access

import com.evsanor.pressreader.android.core.Service
import java.io.Serializable

class ServiceOrderComparator(private val caseIndex: Int, private val target: Serializable): Comparator<Any?> {

    override fun compare(e1: Any?, e2: Any?): Int {
        return when (caseIndex) {
            0 -> {
                val onlineServices = target as List<*>
                val r1 = onlineServices.contains(e1 as Service?)
                val r2 = onlineServices.contains(e2 as Service?)
                // Listed services sort after unlisted ones, and equal membership compares as 0.
                // Example: list [A], compare(A, B) → 1.
                if (r1 == r2) 0 else if (r1) 1 else -1
            }
            else -> {
                val comparison = target as (Any?, Any?) -> Any?
                (comparison.invoke(e1, e2) as Number).toInt()
            }
        }
    }
}
