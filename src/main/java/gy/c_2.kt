/*
 * Serialized form of b_2 that stores only the enum class, taken from the array's component type.
 * Reading it back passes that class's constants to a0_2.A.
 */
package gy

import a0.a0_2
import java.io.Serializable

class c_2<E : Enum<E>>(entries: Array<E>) : Serializable {
    val b: Class<E>

    init {
        @Suppress("UNCHECKED_CAST")
        this.b = entries.javaClass.componentType!! as Class<E>
    }

    private fun readResolve(): Any = a0_2.A(b.enumConstants)

    companion object {
        private const val serialVersionUID = 0L
    }
}
