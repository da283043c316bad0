package app.color

/** A colour space's transfer function: maps one component value to another (encoding or decoding). */
fun interface TransferFunction {
    fun transfer(x: Double): Double
}
