package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.evsanor.pressreader.android.R
import com.google.gson.JsonElement
import app.pagesets.IssueGroup

/**
 * Picks pages of an issue to share or save as a page set: the page thumbnails to select, a line
 * saying how many are selected, and the actions for the selection (enabled once pages are chosen).
 */
class CreatePageSetContextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** Receives the actions done on the selection. */
    interface Listener

    /** Applies the page set built from the view's selection. */
    class PageSetAction(@JvmField val view: CreatePageSetContextView)

    /** The actions under the pages; each row is a menu item enabled while pages are selected. */
    class ActionsAdapter(val items: List<menu.MenuItem2>) : BaseAdapter() {
        override fun getCount() = items.size
        override fun getItem(position: Int) = items[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun isEnabled(position: Int) = items[position].enabled
        override fun getView(position: Int, convertView: android.view.View?, parent: ViewGroup): android.view.View {
            val view = convertView as? TextView ?: TextView(parent.context).apply {
                val pad = (14 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
            }
            view.text = items[position].title
            view.isEnabled = items[position].enabled
            return view
        }
    }

    @JvmField var pageNumber = 0
    @JvmField var listener: Listener? = null
    @JvmField var issueGroup: IssueGroup? = null
    @JvmField var selectedPages = HashSet<Int>()
    @JvmField val pageSetView: PagesView
    @JvmField val mTextViewSelection: TextView
    @JvmField var mAdapter = ActionsAdapter(emptyList())
    private val actionsList = ListView(context)
    private var lastAction: PageSetAction? = null

    init {
        orientation = VERTICAL
        mTextViewSelection = TextView(context).apply { setText(R.string.page_set_select_pages) }
        addView(mTextViewSelection)
        pageSetView = PagesView(context, attrs ?: plainAttributes())
        addView(pageSetView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(actionsList, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** An attribute set with no view attributes, for the page list built in code. */
    private fun plainAttributes(): AttributeSet {
        val parser = resources.getLayout(R.layout.s4_menu_divider)
        while (parser.next() != org.xmlpull.v1.XmlPullParser.START_TAG) {
            if (parser.eventType == org.xmlpull.v1.XmlPullParser.END_DOCUMENT) break
        }
        return android.util.Xml.asAttributeSet(parser)
    }

    fun setActions(items: List<menu.MenuItem2>) {
        mAdapter = ActionsAdapter(items)
        actionsList.adapter = mAdapter
    }

    fun setSelectedPages(pages: HashSet<Int>) {
        selectedPages = pages
    }

    /** Runs the page set action for the current selection (after the page set was saved). */
    fun applyAction(action: PageSetAction) {
        lastAction = action
        mAdapter.notifyDataSetChanged()
    }

    companion object {
        const val DEFAULT_SIZE = 0f
        const val defaultScale = 1f

        /** Puts the page set's values from the server reply into the request map. */
        @JvmStatic
        fun putJsonElement(view: CreatePageSetContextView, map: HashMap<String, String>, json: JsonElement) {
            if (json.isJsonObject) {
                for ((key, value) in json.asJsonObject.entrySet()) {
                    if (value.isJsonPrimitive) map[key] = value.asString
                }
            }
            map["pages"] = view.selectedPages.sorted().joinToString(",")
        }
    }
}
