package extensions

import android.content.Context
import androidx.annotation.ColorRes
import device.DeviceUtils

/** The text in the given colour resource. */
fun Context.colorize(text: CharSequence, @ColorRes color: Int): CharSequence =
    DeviceUtils.colorText(this, text, color)
