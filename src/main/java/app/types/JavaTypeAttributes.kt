/*
 * Immutable attributes of a type usage, made up of the usage, flexibility, raw and
 * annotation-parameter flags, visited type parameters and a default type. Changes are made through
 * copy, so every change returns a new instance. Equality and hashing cover the same five fields,
 * so instances that are equal always have equal hashes.
 */
package app.types

import cz.x0_2
import i10.g0_2
import s00.m0_2
import s00.q1_2
import s00.x_2
import zx.n0_2

data class JavaTypeAttributes(
    override val howThisTypeIsUsed: q1_2,
    val flexibility: Flexibility = Flexibility.INFLEXIBLE,
    val isRaw: Boolean = false,
    val isForAnnotationParameter: Boolean = false,
    override val visitedTypeParameters: Set<x0_2>? = null,
    override val defaultType: m0_2? = null
) : x_2(howThisTypeIsUsed, visitedTypeParameters, defaultType) {

    /**
     * Returns a copy whose visited set comes from n0_2.r applied to the current set and
     * typeParameter, or from g0_2.l on typeParameter alone when the set is null; every other field
     * is kept.
     */
    override fun d(typeParameter: x0_2): x_2 {
        return copy(
            visitedTypeParameters = visitedTypeParameters?.let { n0_2.r(it, typeParameter) } ?: g0_2.l(typeParameter)
        )
    }

    fun withFlexibility(flexibility: Flexibility) = copy(flexibility = flexibility)

    // Visited type parameters take no part in equality
    override fun equals(other: Any?): Boolean {
        if (other !is JavaTypeAttributes) {
            return false
        }
        return other.defaultType == defaultType &&
            other.howThisTypeIsUsed == howThisTypeIsUsed &&
            other.flexibility == flexibility &&
            other.isRaw == isRaw &&
            other.isForAnnotationParameter == isForAnnotationParameter
    }

    // Each step adds the previous result as well as 31 times it
    override fun hashCode(): Int {
        // With a null default type the start value is 0, after the next step the result is h1, and
        // after the one after that it is 32*h1 + h2; Int overflow simply wraps.
        var result = defaultType?.hashCode() ?: 0
        result += result * 31 + howThisTypeIsUsed.hashCode()
        result += result * 31 + flexibility.hashCode()
        result += result * 31 + (if (isRaw) 1 else 0)
        result += result * 31 + (if (isForAnnotationParameter) 1 else 0)
        return result
    }
}
