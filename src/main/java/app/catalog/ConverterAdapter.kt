/*
 * Wraps one lambda as both a ValueMapper and a ValueConsumer: apply returns the lambda's result,
 * while accept calls it and drops the result.
 */
package app.catalog

import functional.ValueConsumer
import functional.ValueMapper

class ConverterAdapter<T, R>(
        private val kind: Int,
        private val converter: (T?) -> R
) : ValueConsumer<T?>, ValueMapper<T?, R> {

    @Throws(Exception::class)
    override fun apply(t: T & Any): R {
        return converter(t)
    }

    @Throws(Exception::class)
    override fun accept(t: T?) {
        converter(t)
    }
}
