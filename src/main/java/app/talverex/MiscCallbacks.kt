package app.talverex

import android.util.JsonReader
import android.view.View
import b4.c0_2
import b4.k1_2
import functional.b_2
import functional.c_2
import functional.e_2
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import m0.g_2
import app.color.h_2
import wd.a_2
import kotlin.math.pow

class MiscCallbacks : e_2, g_2, h_2, a_2.a_3, c_2, b_2, c0_2 {

    override fun apply(list: Any?, other: Any?) = list

    override fun accept(pageIndices: Any?) = Unit

    override fun accept(pageSet: Any?, page: Any?) {
        (pageSet as JsonArray).remove(page as JsonElement)
    }

    override fun b(reader: JsonReader) = a_2.a(reader)

    override fun a(insets: k1_2, v: View): k1_2 {
        val bars = insets.a.g(7)

        // Sets only the top padding. The other three sides are overwritten with 0.
        v.setPadding(0, bars.b, 0, 0)
        return insets
    }

    // sRGB transfer function: linear value to gamma-encoded value, sign preserved
    override fun h(x: Double): Double {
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
