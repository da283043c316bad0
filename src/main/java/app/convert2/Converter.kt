package app.convert2

import app.mapping.AbstractSerializer

/**
 * Converts values of type [To] into values of type [From].
 */
abstract class Converter<From, To> : AbstractSerializer<From, To>(0) {

    abstract fun convert(source: To): From

    fun convertAll(tos: List<To>) : ArrayList<From> {
        val result= ArrayList<From>(tos.size)
        for (r in tos) {
            result.add(convert(r))
        }
        return result
    }

}
