/*
 * Zero-argument function that derives attributes for a type parameter when invoked. It copies the
 * given attributes, setting defaultType from typeProvider.b() followed by o() (null when b()
 * returns null) and isRaw from typeFlags.t(). It then passes the type parameter and the result to
 * the context's result builder.
 */
package app.types

import cz.x0_2
import kotlin.jvm.internal.Lambda
import s00.c1_2
import s00.f1_2
import sz.j_2

internal class TypeAttributesComputation(
    val typeContext: TypeContext,
    val typeParameter: x0_2,
    val attributes: JavaTypeAttributes,
    val typeProvider: c1_2,
    val typeFlags: j_2
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        val resultBuilder: f1_2 = typeContext.resultBuilder
        val classifier = typeProvider.b()
        val defaultType = classifier?.o()
        val withDefault = attributes.copy(defaultType = defaultType)
        // Both steps copy, so the attributes passed in stay unchanged.
        val result = withDefault.copy(isRaw = typeFlags.t())
        return resultBuilder.b(typeParameter, result)
    }
}
