/*
 * Combines four Resource values into one Resource as an RxJava Function4, and pads a view from the
 * system bar insets. apply picks the result kind from the first three states and attaches the
 * zipFour combination of all four inputs to every result except Idle. onApplyWindowInsets reads
 * only the view's orientation and the tablet flag, so it can be attached to any view.
 */
package app.talverex

import android.content.res.Configuration
import android.view.View
import app.access.Resource
import app.access.isError
import app.access.isLoading
import app.access.zipFour
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import io.reactivex.functions.Function4
import display.DisplayUtils

class InsetsResultMerger : Function4<Any, Any, Any, Any, Any>, OnApplyWindowInsetsListener {
    // Idle takes precedence over loading, loading over error
    override fun apply(
            logoState: Any,
            settings: Any,
            searchState: Any,
            searchInput: Any
    ): Any {
        // Each cast throws ClassCastException when an argument is not a Resource. After it, the
        // branches below can use the Resource members.
        logoState as Resource<*>
        settings as Resource<*>
        searchState as Resource<*>
        searchInput as Resource<*>
        // Only logoState, settings and searchState choose the branch. searchInput adds to the
        // combined data and can supply the error message. Anything that is not idle, loading or
        // error becomes Success.
        return when {
            logoState is Resource.Idle<*> || settings is Resource.Idle<*> || searchState is Resource.Idle<*> ->
                Resource.Idle<Any>(false)
            logoState.isLoading() || settings.isLoading() || searchState.isLoading() -> {
                Resource.Loading(data = logoState.zipFour(settings, searchState, searchInput))
            }
            logoState.isError() || settings.isError() || searchState.isError() -> {
                // The message comes from the first Error in argument order, and searchInput counts
                // here. If none of the four is an Error, the message is the empty string.
                val msg = when (logoState) {
                    is Resource.Error<*> -> logoState.message
                    else -> when (settings) {
                        is Resource.Error<*> -> settings.message
                        else -> when (searchState) {
                            is Resource.Error<*> -> searchState.message
                            else -> when (searchInput) {
                                is Resource.Error<*> -> searchInput.message
                                else -> ""
                            }
                        }
                    }
                }
                Resource.Error(
                        msg,
                        true,
                        logoState.zipFour(settings, searchState, searchInput)
                )
            }
            else -> Resource.Success(logoState.zipFour(settings, searchState, searchInput), false)
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val orientation = view.resources.configuration.orientation
        val isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT
        val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE

        // Left and right padding are always set to zero. A portrait phone gets top 0 and bottom
        // bars.bottom. A portrait tablet gets bars.top and bars.bottom. Any landscape device gets
        // bars.top and bottom 0.
        view.setPadding(
                0,
                when {
                    isPortrait && !DisplayUtils.isTablet() -> 0
                    else -> bars.top
                },
                0,
                when {
                    isLandscape -> 0
                    else -> bars.bottom
                }
        )
        // Returning CONSUMED stops these insets from being dispatched to the view's children.
        return WindowInsetsCompat.CONSUMED
    }
}
