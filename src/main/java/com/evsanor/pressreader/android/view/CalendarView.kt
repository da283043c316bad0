package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.ViewFlipper
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Issue calendar: the days of a month (or the months of a year, or a run of years) with the days
 * that have an issue enabled; tapping such a day tells the DateListener. The header shows the month
 * with arrows to step and switches between days, months and years when its title is tapped.
 */
class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** The grids of the calendar; each goes one step back to the finer one when a cell is chosen. */
    enum class ViewType {
        DAY, MONTH, YEAR;

        val previousViewType: ViewType
            get() = when (this) {
                YEAR -> MONTH
                else -> DAY
            }
    }

    /** Told the day chosen. */
    interface DateListener {
        fun onDateSelected(date: Date)
        fun isMultiSelect(): Boolean
    }

    /** A date listener for single-day picking (the order screen's). */
    abstract class Listener : DateListener {
        override fun isMultiSelect(): Boolean = false
    }

    /** What the calendar shows (the month shown and the grid kind), kept across a configuration change. */
    class State(val shown: Date, val viewType: ViewType)

    /** The month shown and the grid kind, for setData to restore. */
    fun getState(): State = State(shown.time, viewType)

    /** The data, then the state kept from before (null keeps the selected date's month and the day grid). */
    fun setData(date: Date?, issues: List<*>?, state: State?) {
        setData(date, issues, null, false)
        if (state != null) {
            shown.time = state.shown
            viewType = state.viewType
        }
        update()
    }

    /** Redraws the grid (the order screen's name for update). */
    fun updateView() = update()

    /** The cell chosen in the month or year grid, and the one marked there. */
    class Selection {
        var selectedPosition = -1
        var highlightedPosition = -1
    }

    /** A flipper with the calendar's grid, for showing the calendar in a popup. */
    class CalendarContainer(context: Context) : FrameLayout(context) {
        val flipper = ViewFlipper(context).also {
            it.addView(TableLayout(context))
            addView(it)
        }
    }

    val selection = Selection()
    var viewType = ViewType.DAY
        private set
    var anchorView: View? = null
    var content: View? = null
    var popup: PopupWindow? = null
    var selectedDayView: TextView? = null
    val headerView: View
    val clearCalendarStackRunnable = Runnable {
        selection.selectedPosition = -1
        selection.highlightedPosition = -1
    }

    var listener: DateListener? = null
        private set
    private val dayKey = SimpleDateFormat("yyyyMMdd", Locale.US)
    private val issueDays = HashSet<String>()
    private var selectedDate: Date? = null
    private val shown: Calendar = Calendar.getInstance()
    private val titleView: TextView
    private val subtitleView: TextView
    private val fullDateView: TextView
    private val table = TableLayout(context)

    init {
        orientation = VERTICAL
        val header = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        header.addView(arrow("‹") { step(-1) })
        titleView = TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 16f
            setOnClickListener { setViewType(if (viewType == ViewType.YEAR) ViewType.DAY else ViewType.values()[viewType.ordinal + 1], -1) }
        }
        header.addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        header.addView(arrow("›") { step(1) })
        headerView = header
        addView(header)
        subtitleView = TextView(context).apply { gravity = Gravity.CENTER; visibility = GONE }
        addView(subtitleView)
        fullDateView = TextView(context).apply { gravity = Gravity.CENTER; visibility = GONE }
        addView(fullDateView)
        table.isStretchAllColumns = true
        addView(table)
        update()
    }

    fun setListener(listener: DateListener?) {
        this.listener = listener
    }

    /**
     * The date shown as selected, the issues (dates, catalog issues or date ranges) whose days are
     * enabled, and a subtitle shown when asked for.
     */
    fun setData(date: Date?, issues: List<*>?, subtitle: String?, showSubtitle: Boolean) {
        selectedDate = date
        issueDays.clear()
        issues?.forEach { entry -> dateOf(entry)?.let { issueDays.add(dayKey.format(it)) } }
        if (date != null) shown.time = date
        subtitleView.text = subtitle
        subtitleView.visibility = if (showSubtitle && !subtitle.isNullOrEmpty()) VISIBLE else GONE
    }

    /**
     * The shown issue's date in full (weekday, day, month and year) above the grid, as the tablet
     * order panel shows it under its hidden header; null hides it.
     */
    fun setFullDate(date: Date?) {
        fullDateView.text = date?.let { java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL).format(it) }
        fullDateView.visibility = if (date != null) VISIBLE else GONE
    }

    /** The same data with the issues first, as the order screen passes it. */
    fun setData(issues: List<*>?, date: Date?, subtitle: String?, showSubtitle: Boolean) =
        setData(date, issues, subtitle, showSubtitle)

    /** Redraws the grid for the data set. */
    fun update() {
        showTable(table, viewType)
    }

    fun refresh() = update()

    /** The downloaded issues may change while the calendar shows: it is redrawn a moment later. */
    fun delayLoadDownloadedIssues() {
        postDelayed({ update() }, 300L)
    }

    /** Shows the grid of the given kind; a chosen month or year cell moves the shown date first. */
    fun setViewType(type: ViewType, position: Int) {
        if (position >= 0) selection.selectedPosition = position
        showTable(table, type)
    }

    /** Fills the table with the grid of the kind, around the shown month. */
    fun showTable(target: TableLayout, type: ViewType) {
        applySelection()
        viewType = type
        target.removeAllViews()
        when (type) {
            ViewType.DAY -> fillDays(target)
            ViewType.MONTH -> fillCells(target, DateFormatSymbols.getInstance().shortMonths.take(12), 3, shown.get(Calendar.MONTH))
            ViewType.YEAR -> {
                val first = shown.get(Calendar.YEAR) - 8
                fillCells(target, (first until first + 12).map { it.toString() }, 3, 8)
            }
        }
        titleView.text = when (type) {
            ViewType.DAY -> SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(shown.time)
            ViewType.MONTH -> shown.get(Calendar.YEAR).toString()
            ViewType.YEAR -> "${shown.get(Calendar.YEAR) - 8} – ${shown.get(Calendar.YEAR) + 3}"
        }
    }

    private fun applySelection() {
        val position = selection.selectedPosition
        if (position < 0) return
        when (viewType) {
            ViewType.MONTH -> shown.set(Calendar.MONTH, position)
            ViewType.YEAR -> shown.set(Calendar.YEAR, shown.get(Calendar.YEAR) - 8 + position)
            ViewType.DAY -> {}
        }
        selection.selectedPosition = -1
    }

    private fun step(delta: Int) {
        when (viewType) {
            ViewType.DAY -> shown.add(Calendar.MONTH, delta)
            ViewType.MONTH -> shown.add(Calendar.YEAR, delta)
            ViewType.YEAR -> shown.add(Calendar.YEAR, 12 * delta)
        }
        update()
    }

    private fun fillDays(target: TableLayout) {
        val names = DateFormatSymbols.getInstance().shortWeekdays
        val cal = shown.clone() as Calendar
        cal.set(Calendar.DAY_OF_MONTH, 1)
        val firstDay = cal.firstDayOfWeek
        target.addView(TableRow(context).apply {
            for (i in 0 until 7) addView(cell(names[(firstDay - 1 + i) % 7 + 1], false))
        })
        val offset = (cal.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7
        val days = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        var row = TableRow(context)
        repeat(offset) { row.addView(cell("", false)) }
        for (day in 1..days) {
            cal.set(Calendar.DAY_OF_MONTH, day)
            val date = cal.time
            val hasIssue = issueDays.contains(dayKey.format(date))
            val view = cell(day.toString(), hasIssue)
            view.tag = date
            if (selectedDate != null && dayKey.format(selectedDate!!) == dayKey.format(date)) {
                view.isSelected = true
                view.setBackgroundColor(Color.rgb(0xBB, 0xDE, 0xFB))
                selectedDayView = view
            }
            if (hasIssue) view.setOnClickListener { onDayClicked(view, date) }
            row.addView(view)
            if (row.childCount == 7) {
                target.addView(row)
                row = TableRow(context)
            }
        }
        if (row.childCount > 0) target.addView(row)
    }

    private fun onDayClicked(view: TextView, date: Date) {
        selectedDayView?.apply {
            isSelected = false
            setBackgroundColor(Color.TRANSPARENT)
        }
        selectedDayView = view
        view.isSelected = true
        view.setBackgroundColor(Color.rgb(0xBB, 0xDE, 0xFB))
        selectedDate = date
        listener?.onDateSelected(date)
        if (listener?.isMultiSelect() != true) popup?.dismiss()
    }

    private fun fillCells(target: TableLayout, labels: List<String>, columns: Int, marked: Int) {
        var row = TableRow(context)
        labels.forEachIndexed { index, label ->
            val view = cell(label, true)
            if (index == marked || index == selection.highlightedPosition) view.setBackgroundColor(Color.rgb(0xBB, 0xDE, 0xFB))
            view.setOnClickListener {
                selection.selectedPosition = index
                showTable(target, viewType.previousViewType)
            }
            row.addView(view)
            if (row.childCount == columns) {
                target.addView(row)
                row = TableRow(context)
            }
        }
        if (row.childCount > 0) target.addView(row)
    }

    private fun cell(text: String, enabled: Boolean) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        val pad = (10 * resources.displayMetrics.density).toInt()
        setPadding(0, pad, 0, pad)
        isEnabled = enabled
        setTextColor(if (enabled) Color.rgb(0x21, 0x21, 0x21) else Color.rgb(0xBD, 0xBD, 0xBD))
    }

    private fun arrow(text: String, onClick: () -> Unit) = TextView(context).apply {
        this.text = text
        textSize = 22f
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, 0, pad, 0)
        setOnClickListener { onClick() }
    }

    companion object {
        /** The date an issue entry stands for: a date, a catalog issue, a range's start, or an issue date info. */
        fun dateOf(entry: Any?): Date? = when (entry) {
            null -> null
            is Date -> entry
            is CatalogIssue -> entry.issueDate
            is Pair<*, *> -> entry.first as? Date
            else -> runCatching {
                val getter = entry.javaClass.methods.firstOrNull { it.name == "getIssueDate" || it.name == "getDate" }
                getter?.invoke(entry) as? Date
            }.getOrNull()
        }
    }
}
