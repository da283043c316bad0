/*
 * Builds a vertical, clickable LinearLayout by appending one child per call, in call order.
 * addTitle, addText and addButton return the builder so calls chain; the other add methods return
 * nothing. Each add method lets bits in its own flags replace some arguments with defaults, then
 * hands off to createTextView, createButton or inline view code, all using createLayoutParams for
 * centred LinearLayout params. The constructor's flags decide the text shadow for every view made
 * by createTextView.
 */
package app.ui2

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.LinearLayout.LayoutParams
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.hc.R
import androidx.core.content.ContextCompat
import display.DisplayUtils.dpToPx

class ViewBuilder(private val context: Context, flags: Int = 0) {
    val container: LinearLayout
    /**
     * -1 as an ARGB int is opaque white, the same as Color.WHITE, so every fallback to this field
     * gives white text.
     */
    private val defaultTextColor: Int = -1
    private val buttonColor: Int
    private val shadowEnabled: Boolean
    private val resources: Resources = context.resources

    init {

        buttonColor = ContextCompat.getColor(context, R.color.pressreader_main_green)

        // Bit 8 of the constructor flags turns on the shadow that createTextView adds to each text
        // view.
        val shadow = (flags and 8) != 0
        shadowEnabled = shadow

        container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        // A clickable container consumes taps between its children instead of passing them to
        // views behind it.
        container.isClickable = true
    }

    // A set bit in flags replaces the matching argument with its default value. Callers name
    // one value in several ways: padding is the bottom margin, color and tintColor the text colour.
    fun addTitle(
        textId: Any?,
        marginTop: Int = 0,
        marginBottom: Int = 0,
        textSize: Float = resources.getDimensionPixelSize(R.dimen.card_title_size).toFloat(),
        typeface: Typeface? = null,
        textColor: Int = Color.WHITE,
        gravity: Int = Gravity.CENTER_HORIZONTAL,
        id: Int = 0,
        flags: Int = 0,
        color: Int = textColor,
        tintColor: Int = color,
        padding: Int = marginBottom
    ): ViewBuilder {
        // Bits here: 4 zeroes the bottom margin, 8 restores the default size, 0x10 forces bold
        // sans serif, 0x40 centres, 0x200 clears the id; marginTop and the colour have no bit.
        val bottomMarginFinal = if ((flags and 4) != 0) 0 else padding
        val textSizeFinal =
            if ((flags and 8) != 0) resources.getDimensionPixelSize(R.dimen.card_title_size).toFloat() else textSize
        var typefaceOut: Typeface? =
            if ((flags and 0x10) != 0) Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD) else typeface
        val gravityFinal = if ((flags and 0x40) != 0) Gravity.CENTER_HORIZONTAL else gravity
        val idFinal = if ((flags and 0x200) != 0) 0 else id
        // A null typeface also falls back to bold sans serif, so bit 0x10 matters only when a
        // typeface was passed.
        if (typefaceOut == null) {
            typefaceOut = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }

        // Colour resolves through the defaults tintColor, then color, then textColor: addTitle(x,
        // textColor = Color.RED) gives red text, and adding tintColor = Color.GREEN gives green.
        val view = createTextView(
            textId,
            textSizeFinal,
            typefaceOut!!,
            if (tintColor != Color.WHITE) tintColor else defaultTextColor,
            gravityFinal,
            marginTop,
            bottomMarginFinal,
            0,
            0,
            0,
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
            idFinal
        )
        container.addView(view)
        return this
    }

    fun addText(
        textId: Any?,
        marginTop: Int = 0,
        marginBottom: Int = 0,
        textColor: Int = Color.WHITE,
        gravity: Int = Gravity.CENTER_HORIZONTAL,
        marginStart: Int = dpToPx(8),
        marginEnd: Int = dpToPx(8),
        maxWidth: Int = 0,
        id: Int = 0,
        flags: Int = 0,
        color: Int = textColor,
        tintColor: Int = color,
        padding: Int = marginBottom
    ): ViewBuilder {
        // Bit 0x80 clears maxWidth, which also switches the width to MATCH_PARENT below; without
        // it, maxWidth 400 gives a wrapping view no wider than 400 px.
        val maxWidthFinal = if ((flags and 0x80) != 0) 0 else maxWidth
        // Size and typeface are fixed here, and the bits differ from addTitle's: 0x10 centres,
        // 0x20 and 0x40 reset the start and end margins to 8 dp, 4 zeroes the bottom margin, 0x800
        // clears the id.
        val view = createTextView(
            textId,
            resources.getDimensionPixelSize(R.dimen.default_text_size).toFloat(),
            Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL),
            if (tintColor != Color.WHITE) tintColor else defaultTextColor,
            gravity.let {
                if (flags and 0x10 != 0) Gravity.CENTER_HORIZONTAL else it
            },
            marginTop,
            padding.let {
                if (flags and 4 != 0) 0 else it
            },
            marginStart.let {
                // marginStart becomes the left margin and marginEnd the right one, with no swap
                // for right-to-left layouts.
                if (flags and 0x20 != 0) dpToPx(8) else it
            },
            marginEnd.let {
                if (flags and 0x40 != 0) dpToPx(8) else it
            },
            maxWidthFinal,
            if (maxWidthFinal > 0) LayoutParams.WRAP_CONTENT else LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
            id.let {
                if (flags and 0x800 != 0) 0 else it
            }
        )
        container.addView(view)
        return this
    }

    // listener is onClick, viewTag the id, padding the bottom margin, under the callers' other names.
    fun addButton(
        textId: Int,
        marginTop: Int = 0,
        marginBottom: Int = 0,
        onClick: View.OnClickListener? = null,
        id: Int = 0,
        flags: Int = 0,
        listener: View.OnClickListener? = onClick,
        viewTag: Int = id,
        padding: Int = marginBottom
    ): ViewBuilder {
        // Only bit 4 is read; the button is always 280 by 52 dp with white text.
        val bottomMarginFinal = if ((flags and 4) != 0) 0 else padding
        val width = dpToPx(280)
        val height = dpToPx(52)
        val button = createButton(
            textId,
            R.attr.materialButtonStyle,
            resources.getDimensionPixelSize(R.dimen.default_text_size).toFloat(),
            defaultTextColor,
            marginTop, bottomMarginFinal, width, height,
            viewTag, listener
        )

        container.addView(button)
        return this
    }

    /**
     * Returns nothing, so it ends a chain; the text uses buttonColor and there are no margins.
     */
    fun addBorderlessButton(
        textId: Int,
        onClick: View.OnClickListener? = null,
        id: Int = 0,
        flags: Int = 0,
        listener: View.OnClickListener? = onClick,
        viewTag: Int = id
    ) {
        val width = dpToPx(280)
        val height = dpToPx(52)
        val button = createButton(
            textId,
            R.attr.borderlessButtonStyle,
            resources.getDimensionPixelSize(R.dimen.default_text_size).toFloat(),
            buttonColor,
            0, 0, width, height,
            viewTag, listener
        )

        container.addView(button)
    }

    fun addSwitch(
        title: String,
        description: String,
        marginBottom: Int,
        listener: CompoundButton.OnCheckedChangeListener,
        id: Int,
        textColor: Int
    ) {
        val switchWidth = dpToPx(328)

        // The row is inflated without attaching, then added at the end with a fixed 328 dp width
        // and its own params.
        val view =
            LayoutInflater.from(context).inflate(R.layout.switch_compat_with_title, container, false)

        val switchCompat = view.findViewById<SwitchCompat>(R.id.switch_compat_with_title_switchcompat)
        // Tapping the title and description area flips the switch, and setting isChecked notifies
        // the listener registered below when the state changes.
        view.findViewById<View>(R.id.switch_compat_with_title_description_container)
            .setOnClickListener {
                switchCompat.isChecked = !switchCompat.isChecked
            }

        view.findViewById<TextView>(R.id.switch_compat_with_title_title).text = title
        view.findViewById<TextView>(R.id.switch_compat_with_title_description).text = description

        // White means keep the layout's own text colours.
        if (textColor != Color.WHITE) {
            view.findViewById<TextView>(R.id.switch_compat_with_title_title).setTextColor(textColor)
            view.findViewById<TextView>(R.id.switch_compat_with_title_description).setTextColor(textColor)
        }

        switchCompat.textOn = ""
        switchCompat.textOff = ""

        switchCompat.setOnCheckedChangeListener(listener)
        // An id of 0 keeps whatever id the layout gives the switch.
        if (id != 0) {
            switchCompat.id = id
        }

        view.layoutParams = createLayoutParams(
            switchWidth,
            LayoutParams.WRAP_CONTENT, 0, marginBottom, 0, 0
        )
        container.addView(view)
    }

    fun createButton(
        textRes: Int, styleAttr: Int,
        textSize: Float, textColor: Int, topMargin: Int, bottomMargin: Int,
        width: Int, height: Int, id: Int, listener: View.OnClickListener?
    ): MaterialButton {
        // The third argument is a theme attribute, so the style it points to sets the look before
        // the explicit colour and size below override those parts.
        val button = MaterialButton(context, null, styleAttr)
        button.id = id

        button.setTextColor(textColor)
        button.setText(textRes)
        // Sizes are in pixels because callers pass values from getDimensionPixelSize.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        button.layoutParams = createLayoutParams(width, height, topMargin, bottomMargin, 0, 0)
        button.setOnClickListener(listener)
        return button
    }

    // padding is the bottom margin and tintColor the tint, under the callers' other names.
    fun addImage(
        res: Int,
        marginBottom: Int = 0,
        tint: Int = -1,
        flags: Int = 0,
        padding: Int = marginBottom,
        tintColor: Int = tint
    ) {
        // Bit 4 zeroes the bottom margin and bit 0x20 drops the tint.
        val bottomMarginFinal = if ((flags and 4) != 0) 0 else padding
        val tintFinal = if ((flags and 0x20) != 0) -1 else tintColor

        val imageView = AppCompatImageView(context)
        imageView.setImageResource(res)
        imageView.layoutParams = createLayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            0, bottomMarginFinal, 0, 0
        )

        // -1 means no tint; since Color.WHITE is also -1, a white tint is never applied.
        if (tintFinal != -1) {
            imageView.setColorFilter(tintFinal)
        }
        container.addView(imageView)
    }

    private fun createTextView(
        text: Any?,
        textSize: Float,
        typeface: Typeface,
        @ColorInt textColorVar: Int,
        gravity: Int,
        topMargin: Int,
        bottomMargin: Int,
        leftMargin: Int,
        rightMargin: Int,
        maxWidth: Int,
        width: Int,
        height: Int,
        id: Int
    ): AppCompatTextView {
        val textView = AppCompatTextView(context)

        textView.id = id
        textView.setTextColor(textColorVar)

        // An Int is taken as a string resource id and a String is set as is; any other value, null
        // included, leaves the text empty.
        if (text is Int) {
            textView.setText(text)
        } else if (text is String) {
            textView.text = text
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textView.typeface = typeface
        textView.gravity = gravity

        // Only a gravity exactly LEFT or START aligns to the view start; combined values such as
        // START or CENTER_VERTICAL together are centred.
        textView.textAlignment =
            if (gravity == Gravity.LEFT || gravity == Gravity.START)
                TextView.TEXT_ALIGNMENT_VIEW_START
            else TextView.TEXT_ALIGNMENT_CENTER

        textView.layoutParams = createLayoutParams(
            width,
            height,
            topMargin, bottomMargin, leftMargin, rightMargin
        )

        // A maxWidth of 0 or less leaves the width unbounded.
        if (maxWidth > 0) {
            textView.maxWidth = maxWidth
        }

        // Radius 4 dp, offset 2 dp down, black at alpha 51 of 255, about 20 percent.
        if (shadowEnabled) {
            textView.setShadowLayer(
                dpToPx(4).toFloat(), 0f, dpToPx(2).toFloat(),
                Color.argb(51, 0, 0, 0)
            )
        }

        return textView
    }

    companion object {
        fun createLayoutParams(
            width: Int,
            height: Int,
            topMargin: Int,
            bottomMargin: Int,
            leftMargin: Int,
            rightMargin: Int
        ): LayoutParams {
            val params = LayoutParams(width, height)
            params.topMargin = topMargin
            params.bottomMargin = bottomMargin
            params.leftMargin = leftMargin
            params.rightMargin = rightMargin
            // Every child is centred horizontally, which shows whenever it is narrower than the
            // container.
            params.gravity = Gravity.CENTER_HORIZONTAL

            return params
        }
    }
}
