package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.view.CalendarView
import java.util.Date

/** Hands the day picked in the order screen's calendar to the view model as the issue date. */
class OrderCalendarListener(private val fragment: OrderFragment) : CalendarView.DateListener {
    override fun onDateSelected(date: Date) {
        fragment.dispatchUiEvent(CatalogEvents.SelectIssueDate(IssueDateInfo(date), false))
    }

    override fun isMultiSelect(): Boolean = false
}
