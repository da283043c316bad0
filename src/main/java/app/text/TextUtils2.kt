/*
 * Small helpers: combineHash mixes a Long's hash with two ints; the rest build strings through one
 * StringBuilder, and invokeWith passes only r2.
 */
package app.text

fun combineHash(a: Long, b: Int, h: Int) =
    (a.hashCode() + b) * h
fun invokeWith(b: (Any?) -> Any?, l: String, r: Any?, r1: String, r2: Any?): Any? =
    b(r2)
fun concatLong(a: String, b: Long) = StringBuilder(a).append(b).toString()
fun concat4(a: String, b: String, c: String, d: String) = StringBuilder(a).append(b).append(c).append(d).toString()
fun appendChar(instance: StringBuilder, str: String, char: Char) =
    instance.append(str).append(char).toString()
