package device

import android.content.Context
import android.content.res.Configuration
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import display.DisplayUtils
import io.reactivex.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Facts about the device and its display settings, and small view helpers built on them. */
class DeviceUtils {
    companion object {
        @JvmStatic fun isTablet(): Boolean = DisplayUtils.isTablet()
        @JvmStatic fun isTablet(context: Context): Boolean =
            context.resources.configuration.smallestScreenWidthDp >= 600
        @JvmStatic fun isTabletDevice(context: Context): Boolean = isTablet(context)
        @JvmStatic fun isLargeScreen(): Boolean = DisplayUtils.isLargeScreen()
        @JvmStatic fun dpToPx(dp: Int): Int = DisplayUtils.dpToPx(dp)

        /** True while the night (dark) UI mode is on for this context. */
        @JvmStatic fun isNightMode(context: Context): Boolean =
            (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        @JvmStatic fun isDarkMode(context: Context): Boolean = isNightMode(context)
        @JvmStatic fun isDarkTheme(context: Context): Boolean = isNightMode(context)

        /** True when the system shows the screen in grayscale (colour correction set to monochromacy). */
        @JvmStatic fun isGrayscale(context: Context): Boolean {
            val resolver = context.contentResolver
            val enabled = Settings.Secure.getInt(resolver, "accessibility_display_daltonizer_enabled", 0) == 1
            return enabled && Settings.Secure.getInt(resolver, "accessibility_display_daltonizer", -1) == 0
        }

        /** The whole text in the given colour. */
        @JvmStatic fun colorText(context: Context, text: CharSequence, @ColorRes color: Int): CharSequence {
            val spannable = SpannableString(text)
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannable
        }
        @JvmStatic fun styledText(context: Context, text: CharSequence, @ColorRes color: Int): CharSequence = colorText(context, text, color)

        /**
         * The attached item views for adapter positions start until start + count, grouped in rows
         * (views sharing a top edge), top row first.
         */
        @JvmStatic fun getChildViewRows(recyclerView: RecyclerView, start: Int, count: Int): Array<Array<View>> {
            val rows = sortedMapOf<Int, MutableList<View>>()
            for (position in start until start + count) {
                val view = recyclerView.findViewHolderForAdapterPosition(position)?.itemView ?: continue
                rows.getOrPut(view.top) { mutableListOf() }.add(view)
            }
            return rows.values.map { it.toTypedArray() }.toTypedArray()
        }
        @JvmStatic fun getItemViews(recyclerView: RecyclerView, start: Int, count: Int): Array<Array<View>> =
            getChildViewRows(recyclerView, start, count)

        @JvmStatic fun <T : Any> observableOf(value: T): Single<T> = Single.just(value)

        /** Starts block in scope on context (the scope's own when null); what CoroutineScope.launch does. */
        @JvmStatic fun launch(
            scope: CoroutineScope,
            context: CoroutineContext?,
            start: CoroutineStart?,
            block: Function2<CoroutineScope, Continuation<Unit>, Any?>,
            @Suppress("UNUSED_PARAMETER") defaults: Int
        ): Job {
            @Suppress("UNCHECKED_CAST")
            val body = block as suspend CoroutineScope.() -> Unit
            return scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT, body)
        }
    }
}
