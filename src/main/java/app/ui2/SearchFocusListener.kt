package app.ui2

import android.view.View
import com.evsanor.pressreader.android.view.SearchView

/** Updates the icons of the search view whenever its focus changes. */
class SearchFocusListener(
    val searchView: SearchView,
) : View.OnFocusChangeListener {

    override fun onFocusChange(
        view: View,
        hasFocus: Boolean,
    ) {
        // Gaining and losing focus both trigger the same refresh; hasFocus is not consulted.
        searchView.updateIconState()
    }
}
