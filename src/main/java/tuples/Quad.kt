package tuples

/** Four values handed on together, in order. */
data class Quad<out A, out B, out C, out D>(
    @JvmField val first: A,
    @JvmField val second: B,
    @JvmField val third: C,
    @JvmField val fourth: D
)
