/*
 * Window insets listener that pads the target view's top and bottom with the system bar insets,
 * reading systemBars() on R and newer and the deprecated systemWindowInset values on older
 * releases. The insets are returned unconsumed, so further listeners and child views still receive
 * them.
 */
package app.ui3

import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.view.View
import android.view.WindowInsets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Pads the given [target] View with the top and bottom system bar insets.
 */
class InsetsPaddingListener(private val target: View) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // toWindowInsets() can return null, and then the padding is left unchanged.
        val insets = windowInsets.toWindowInsets()

        insets?.let {
            // Left and right padding are set to 0, which drops any horizontal padding from the
            // layout.
            target.setPadding(
                0,
                if (SDK_INT >= Build.VERSION_CODES.R) {
                    it.getInsets(WindowInsets.Type.systemBars()).top
                } else {
                    @Suppress("DEPRECATION")
                    it.systemWindowInsetTop
                },
                0,
                if (SDK_INT >= Build.VERSION_CODES.R) {
                    it.getInsets(WindowInsets.Type.systemBars()).bottom
                } else {
                    @Suppress("DEPRECATION")
                    it.systemWindowInsetBottom
                }
            )
        }

        return windowInsets
    }
}
