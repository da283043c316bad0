package config

import display.DisplayUtils

/** Facts about the app's skin that screens check before showing optional prompts. */
object SkinFlags {
    /** Whether the app is shown right to left. */
    val isRtlSkin: Boolean
        get() = DisplayUtils.isRtl()
}
