package com.evsanor.pressreader.android.view

import android.text.Spannable
import android.text.TextPaint
import android.text.style.URLSpan

/** A link span drawn without an underline. */
class URLSpanNoUnderline(url: String?) : URLSpan(url) {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }

    companion object {
        /** Replaces every URLSpan in text with a URLSpanNoUnderline over the same range and URL. */
        @JvmStatic fun applyNoUnderline(text: Spannable) {
            for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
                val start = text.getSpanStart(span)
                val end = text.getSpanEnd(span)
                val flags = text.getSpanFlags(span)
                text.removeSpan(span)
                text.setSpan(URLSpanNoUnderline(span.url), start, end, flags)
            }
        }

        @JvmStatic fun removeUnderline(text: Spannable) = applyNoUnderline(text)
    }
}
