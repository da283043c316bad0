package drawable

import android.graphics.drawable.Drawable

/** Tints a drawable in place (mutated first, so other users of the same resource keep their colour). */
object DrawableTinter {
    @JvmStatic
    fun tint(drawable: Drawable?, color: Int) {
        drawable?.mutate()?.setTint(color)
    }
}
