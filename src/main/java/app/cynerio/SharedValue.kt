/*
 * Wraps a value with a random UUID id that the relay uses as a key. Equality and hash use only the
 * wrapped value, so two wrappers of one value are equal despite different ids.
 */
package app.cynerio

import java.util.UUID

public class SharedValue<T : Any>(public val value: T) {
    public val id: String = UUID.randomUUID().toString()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SharedValue<*>) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "SharedValue(value=$value)"
    }
}
