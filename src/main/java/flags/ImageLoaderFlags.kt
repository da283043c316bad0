package flags

/**
 * Whether page images are loaded and shown by the page overlays; while on, the overlays also make
 * the expunged (removed-content) areas drawn over the images tappable.
 */
object ImageLoaderFlags {
    @JvmStatic
    var enabled = true

    @JvmStatic
    fun isEnabled(): Boolean = enabled
}
