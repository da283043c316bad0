/*
 * Search bar made of an icon that doubles as a back arrow, a text field, a clear button and a
 * progress indicator. The two-argument constructor reads styled attributes for backgrounds,
 * colours and font, then inflates the layout and wires the listeners, each of which receives this
 * view. updateIconState switches the field background and the icon according to focus and text.
 * clearSearch, submit and setInProgress drive keyboard and loading state from outside.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.evsanor.pressreader.android.hc.R
import app.ui2.SearchFocusListener
import app.ui2.SearchKeyListener
import app.actions2.AttrIds
import androidx.core.content.res.ResourcesCompat as ResourceCompat
import androidx.core.content.ContextCompat
import display.DisplayUtils

class SearchView : RelativeLayout {

    companion object {
        const val NO_HINT = 0
    }

    /**
     * Also tints the search icon while the bar is inactive.
     */
    private var hintColor: Int = 0
    private var iconColor: Int = 0
    private var normalBackground: Drawable? = null
    private var focusedBackground: Drawable? = null
    /**
     * Main-looper handler that defers icon and focus updates to later UI frames.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var typeface: Typeface? = null

    lateinit var searchMagIcon: ImageView
    lateinit var searchEditText: EditText
    lateinit var searchClose: ImageView
    lateinit var progressIndicator: View
    var listener: SearchListener? = null
    /**
     * showBackIcon allows the back arrow only while active, and forceShowBackIcon shows it
     * regardless.
     */
    private var showBackIcon = true
    private var forceShowBackIcon = false

    /**
     * Does not inflate the layout, so used alone it leaves the lateinit views unassigned.
     */
    constructor(context: Context, attrs: AttributeSet?, style: Int) : super(context, attrs, style)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, -1) {
        var textColor1 = Color.WHITE
        val a = context.theme.obtainStyledAttributes(attrs, AttrIds.attrsSeptenary, 0, 0)
        try {
            // Attribute 6 supplies both backgrounds, and falls back to search_white_bg when it is
            // absent.
            val textColor = (if (a.hasValue(6)) a.getDrawable(6) else null)
                ?: resources.getDrawable(R.drawable.search_white_bg, null)
            normalBackground = textColor
            focusedBackground = textColor

            // Text colour comes from attribute 17, or else is black on tablets and white
            // elsewhere.
            textColor1 = when {
                a.hasValue(17) -> a.getColor(
                    17,
                    0
                )
                DisplayUtils.isTablet() -> Color.BLACK
                else -> Color.WHITE
            }
            // Attributes 5 and 4 override the focused and normal backgrounds individually.
            if (a.hasValue(5)) focusedBackground = a.getDrawable(5)
            if (a.hasValue(4)) normalBackground = a.getDrawable(4)
            if (a.hasValue(7)) a.getDrawable(7)
            hintColor = a.getColor(12, resources.getColor(R.color.search_hint_color))
            a.getColor(11, resources.getColor(R.color.search_hint_color_focused))
            iconColor = when {
                a.hasValue(13) -> a.getColor(
                    13,
                    0
                )
                else -> ContextCompat.getColor(context, R.color.local_store_search_back_icon_color)
            }
            // Attribute 8 sets the background of the whole bar, not of the field.
            if (a.hasValue(8)) setBackground(a.getDrawable(8))

            typeface = if (a.hasValue(0)) ResourceCompat.getFont(context, a.getResourceId(0, 0)) else null
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            a.recycle()
        }

        // Inflating into this must come before the findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.publication_search_view, this)

        searchEditText = findViewById(R.id.et_search_view)
        searchClose = findViewById(R.id.searchClose)
        searchMagIcon = findViewById(R.id.search_mag_icon)
        progressIndicator = findViewById(R.id.loading_indicator)

        // Starts with the same background updateIconState uses for the inactive state.
        searchEditText.background = focusedBackground

        searchMagIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)
        if (resources.getBoolean(R.bool.publications_search_tint_close_button)) {
            searchClose.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)
        }
        typeface?.let(searchEditText::setTypeface)

        searchEditText.setTextColor(textColor1)
        searchEditText.setHintTextColor(hintColor)
        searchEditText.hint = context.getString(R.string.search_local_store) + "..."

        // Forwards back clicks only while showBackIcon is set. setMagIconClickListener replaces
        // this handler entirely.
        searchMagIcon.setOnClickListener {
            if (getShowBackIcon()) {
                listener?.onBackClicked()
            }
        }
        searchEditText.onFocusChangeListener = SearchFocusListener(this)
        searchClose.setOnClickListener { searchEditText.setText("") }
        searchEditText.addTextChangedListener(SearchTextWatcher(this))
        searchEditText.setOnEditorActionListener(EditorActionListener(this))
        searchEditText.setOnKeyListener(SearchKeyListener(this))
    }

    fun clearSearch() {
        // Acts only when the field is focused. Otherwise nothing happens, including no icon
        // update.
        when (searchEditText.hasFocus()) {
            true -> {
                searchEditText.clearFocus()
                hideKeyboard()

                // Posted so the icon refresh runs after the focus change has been applied.
                handler.post { updateIconState() }
            }
            else -> Unit
        }
    }

    fun hideKeyboard() {
        val search = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        search.hideSoftInputFromWindow(searchEditText.windowToken, 0)
    }

    fun setMagIconClickListener(onClickListener : (() -> Unit)) {
        searchMagIcon.setOnClickListener { onClickListener.invoke() }
    }

    fun requestSearchFocus() {
        searchEditText.requestFocus()

        // A second request 300ms later, including from touch, retries focus after the first one.
        handler.postDelayed({
            searchEditText.requestFocus()
            searchEditText.requestFocusFromTouch()
        }, 300L)
    }

    // The back arrow is shown while the field is active, the search icon otherwise
    fun updateIconState() {
        searchEditText?.let {
            // A null text counts as empty.
            val hasContent = it.text?.run { length > 0 } ?: false
            val isFocused = it.hasFocus()
            // For example, an unfocused field holding "abc" is still active.
            val active = isFocused || hasContent

            searchEditText.background = when (active) {
                true -> normalBackground
                else -> focusedBackground
            }

            // && binds tighter than ||, so forceShowBackIcon alone shows the arrow, while
            // showBackIcon needs the bar to be active.
            if (forceShowBackIcon || active && showBackIcon) {
                searchMagIcon.setImageResource(R.drawable.ic_arrow_back_black_24dp);
                searchMagIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                searchMagIcon.setImageResource(R.drawable.ic_search);
                searchMagIcon.setColorFilter(hintColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    fun getForceShowBackIcon() = forceShowBackIcon
    fun getShowBackIcon() = showBackIcon

    fun setForceShowBackIcon(value: Boolean) {
        forceShowBackIcon = value
    }

    fun setHint(hintRes: Int) {
        searchEditText.setHint(hintRes)
    }

    fun setInProgress(value: Boolean) {
        progressIndicator.visibility = if (value) View.VISIBLE else View.GONE
        // The clear button shows only when not loading and there is text, so setInProgress(false)
        // with an empty field hides it.
        val hasText = !value && searchEditText.text.length > 0
        searchClose.visibility = if(hasText) View.VISIBLE else View.GONE
    }

    /**
     * The property listener already generates a JVM setListener with this signature, so this
     * function needs a different JVM name.
     */
    @JvmName("assignListener")
    fun setListener(value: SearchListener?) {
        listener = value
    }

    fun setShowBackIcon(value: Boolean) {
        showBackIcon = value
    }

    /** Submits the current text as the keyboard's search action does. */
    fun submit() {
        hideKeyboard()
        listener?.onSearchSubmitted()
    }

    fun setText(text: String?) {
        searchEditText.setText(text)
        // Puts the cursor at the end, or at 0 for null text.
        searchEditText.setSelection(text?.length?:0)
    }

    interface SearchListener {
        fun onQueryChanged(query: String)
        fun onSearchSubmitted()
        fun onBackClicked()
    }

}
