package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions

/**
 * Round avatar of a person: the picture at the image source when it is a web address, over the
 * initials of the name.
 */
class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val glide: RequestManager by lazy { Glide.with(this) }
    var imageSource: String? = null
        private set
    val avatarImage = ImageView(context)
    private val initials = TextView(context)

    init {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.rgb(0x90, 0xA4, 0xAE))
        }
        initials.gravity = Gravity.CENTER
        initials.setTextColor(Color.WHITE)
        addView(initials, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        avatarImage.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(avatarImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Shows the person: initials at once, the picture once it has loaded. */
    fun setUser(name: String?, source: String?) {
        initials.text = initialsOf(name)
        imageSource = source
        if (source != null && (source.startsWith("http://") || source.startsWith("https://"))) {
            glide.load(source).apply(RequestOptions.circleCropTransform()).into(avatarImage)
        } else {
            release()
        }
    }

    fun setAvatar(name: String?, source: String?) = setUser(name, source)

    /** Drops the picture (and any load still running). */
    fun release() {
        glide.clear(avatarImage)
        avatarImage.setImageDrawable(null)
    }

    companion object {
        /** "Ann Lee" gives "AL", "ann" gives "A", null or blank gives "". */
        fun initialsOf(name: String?): String =
            name?.trim()?.split(Regex("\\s+"))?.filter { it.isNotEmpty() }?.take(2)
                ?.joinToString("") { it.substring(0, 1).uppercase() } ?: ""
    }
}
