/*
 * Shows translation progress as a badge by mapping a Resource<Boolean> onto the visibility and
 * text of its inflated parts. Loading shows the spinner and the translating text; Success with
 * true hides the spinner and shows the translated text; Success with false or any other state
 * hides the whole badge. mode decides whether the image is touched: only in AUTO_TRANSLATION is it
 * hidden while loading and shown on success, so in DEFAULT it keeps whatever visibility it last
 * had.
 */
package com.evsanor.pressreader.android.reading.nativeflow

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.access.Resource
import com.evsanor.pressreader.android.hc.R

class TranslationBadgeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) :
    ConstraintLayout(context, attrs) {

    enum class TranslationMode {
        AUTO_TRANSLATION,
        DEFAULT
    }

    var mode: TranslationMode = TranslationMode.DEFAULT
    val container: View
    val textView: AppCompatTextView
    val imageView: ImageView
    val progressBar: ProgressBar

    init {
        // attachToRoot is true, so the layout is inflated into this view and the lookups below
        // search it.
        val view = LayoutInflater.from(context).inflate(R.layout.view_translation_badge, this, true)
        container = view.findViewById(R.id.badge_container)
        textView = view.findViewById(R.id.text_view)
        imageView = view.findViewById<ImageView>(R.id.image_view).also { it.visibility = View.GONE }
        progressBar = view.findViewById<ProgressBar>(R.id.progress_bar).also { it.visibility = View.GONE }
        imageView.visibility = View.GONE
        progressBar.visibility = View.GONE
    }

    fun showTranslationState(resource: Resource<Boolean>) {
        when (resource) {
            is Resource.Loading -> {
                if (mode == TranslationMode.AUTO_TRANSLATION) {
                    imageView.visibility = View.GONE
                }
                progressBar.visibility = View.VISIBLE
                textView.text = context.getString(R.string.translation_badge_translating)
                visibility = View.VISIBLE
            }

            is Resource.Success -> {
                if (resource.data) {
                    if (mode == TranslationMode.AUTO_TRANSLATION) {
                        imageView.visibility = View.VISIBLE
                    }
                    progressBar.visibility = View.GONE
                    textView.text = context.getString(R.string.translation_badge_translated)
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            else -> visibility = View.GONE
        }
    }

    /**
     * Click listeners attach to the inner container rather than to this layout.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        container.setOnClickListener(l)
    }
}
