/*
 * Supplies a type checker's equality test for two type constructors. They count as equal when they
 * are equal outright, or when both declare type parameters that DescriptorEquivalence finds
 * equivalent. That check uses the strict flag and a PairMatcher built from the stored left and
 * right values.
 */
package app.equivalence

import checker.TypeChecker
import comparison.DescriptorEquivalence
import comparison.PairMatcher
import descriptors.Descriptor
import descriptors.TypeParameterDescriptor
import types.TypeConstructor

class PairEquivalence : TypeChecker.Equality {

    /**
     * Typed Any so either constructor can fill them. The string constructor stores a fixed string
     * as right.
     */
    val strict: Boolean
    val left: Any
    val right: Any

    constructor(left: Descriptor, right: Descriptor, strict: Boolean) {
        this.strict = strict
        this.left = left
        this.right = right
    }

    constructor(left: String, strict: Boolean) {
        right = "com.google.android.gms"
        this.left = left
        this.strict = strict
    }

    override fun areEqual(c1: TypeConstructor, c2: TypeConstructor): Boolean {
        val left = this.left as Descriptor
        val right = this.right as Descriptor
        return when {
            c1 == c2 -> true

            else -> {
                val first = c1.declaration()
                val second = c2.declaration()
                // Any pairing where either declaration is not a type parameter yields false.
                if (first is TypeParameterDescriptor && second is TypeParameterDescriptor) {
                    val firstParameter: TypeParameterDescriptor = first
                    val secondParameter: TypeParameterDescriptor = second

                    val matcher = PairMatcher(left, right)

                    DescriptorEquivalence.areEquivalent(firstParameter, secondParameter, strict, matcher)
                } else {
                    false
                }
            }
        }
    }


}
