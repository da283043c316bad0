package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.di4.AppContainer
import app.ui2.ArticleTextLongClickListener

/**
 * The text column of an article view: its paragraph views, plus the title, subtitle, byline and
 * date views of the article, which the copy/share menu works on. A long press on a paragraph
 * (ArticleTextLongClickListener) selects it and shows the copy/select all/share menu; copy and
 * share take the selected paragraph, or the whole text when none is.
 */
class ArticleText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** The view that shows this text (the article view), told nothing itself; share reaches it through here. */
    interface Listener

    var listener: Listener? = null

    var titleView: TextView? = null
        private set
    var subtitleView: TextView? = null
        private set
    var bylineView: TextView? = null
        private set
    var dateView: TextView? = null
        private set

    private var selected: TextView? = null

    init {
        orientation = VERTICAL
    }

    /** Each paragraph view the article view adds gets the long-press copy/select all/share menu. */
    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        if (child is TextView) {
            child.setOnLongClickListener(ArticleTextLongClickListener(this, child))
        }
    }

    fun setArticleViews(title: TextView?, subtitle: TextView?, byline: TextView?, date: TextView?) {
        titleView = title
        subtitleView = subtitle
        bylineView = byline
        dateView = date
    }

    /** Marks one paragraph as the selection. */
    fun selectText(view: TextView) {
        clearSelection()
        selected = view
        view.setBackgroundColor(SELECTION_COLOR)
    }

    fun clearSelection() {
        selected?.setBackgroundColor(Color.TRANSPARENT)
        selected = null
    }

    /** Lets the user select and copy within the view with the system's text selection. */
    fun makeSelectable(view: TextView?) {
        view?.setTextIsSelectable(true)
    }

    /** The selected paragraph, or the title followed by every paragraph. */
    fun textToShare(): String {
        selected?.let { return it.text.toString() }
        val parts = ArrayList<CharSequence>()
        titleView?.text?.takeIf { it.isNotEmpty() }?.let { parts.add(it) }
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is TextView && child.text.isNotEmpty()) parts.add(child.text)
        }
        return parts.joinToString("\n\n")
    }

    companion object {
        private val SELECTION_COLOR = Color.argb(0x40, 0x21, 0x96, 0xF3)

        @JvmStatic
        fun getString(resId: Int): String = AppContainer.instance().appContext.getString(resId)

        @JvmStatic
        fun getResourceString(resId: Int): String = getString(resId)

        @JvmStatic
        fun getShareText(text: ArticleText): String = text.textToShare()
    }
}
