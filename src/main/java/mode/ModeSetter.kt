package mode

/** Something whose display mode the feed can switch. */
interface ModeSetter {
    fun setMode(mode: Int)
}
