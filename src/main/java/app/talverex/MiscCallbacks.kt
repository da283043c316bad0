/*
 * Groups small callbacks for RxJava, Gson and window insets, together with a colour transfer
 * curve. They share no state, so each one can be called on its own in any order.
 */
package app.talverex

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import app.color.TransferFunction
import kotlin.math.pow

class MiscCallbacks : Consumer<Any?>, TransferFunction, BiFunction<Any, Any, Any>, BiConsumer<JsonArray, JsonElement>,
    OnApplyWindowInsetsListener {

    /**
     * Returns the first argument unchanged and ignores the second.
     */
    override fun apply(list: Any, other: Any) = list

    override fun accept(pageIndices: Any?) = Unit

    override fun accept(pageSet: JsonArray, page: JsonElement) {
        // Removes the first element equal to page. If page is absent, the array is left unchanged.
        pageSet.remove(page)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        v.setPadding(0, bars.top, 0, 0)
        // Only the top padding is applied. The insets are returned unconsumed, so children still
        // receive them.
        return insets
    }

    // sRGB transfer function: linear value to gamma-encoded value, sign preserved
    override fun transfer(x: Double): Double {
        // Example: x = -0.5 gives magnitude 0.5 and 0.5^0.4167 ≈ 0.749. Then (0.749 - 0.0521) /
        // 0.9479 ≈ 0.735, and the sign is restored to give -0.735. For x = 0.001, the value is
        // below the threshold and the linear branch gives about 0.0129.
        val magnitude = if (x < 0.0) -x else x

        return Math.copySign(
            if (magnitude >= 0.0031308049535603718)
                (magnitude.pow(0.4166666666666667) - 0.05213270142180095) / 0.9478672985781991
            else
                magnitude / 0.07739938080495357,
            x
        )
    }
}
