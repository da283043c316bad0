/*
 * Resolves a theme attribute to a resource id, falling back to a given default, and gives Java
 * callers a static name.
 */
@file:JvmName("ThemeUtilsKt")

package app.ui

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes

fun Context.resolveThemeAttribute(@AttrRes attrRes: Int, defaultTheme: Int): Int {
    val typedValue = TypedValue()
    return if (theme.resolveAttribute(attrRes, typedValue, true)) {
        typedValue.resourceId
    } else {
        defaultTheme
    }
}

/**
 * Renamed on the JVM because the extension compiles to the same static signature, (Context, Int,
 * Int).
 */
@JvmName("resolveThemeAttributeIn")
fun resolveThemeAttribute(context: Context, @AttrRes attrRes: Int, defaultTheme: Int): Int =
    context.resolveThemeAttribute(attrRes, defaultTheme)
