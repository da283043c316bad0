/*
 * Adapts a Kotlin one-argument function to the calendar's date listener by forwarding each
 * selected date to it. The calendar runs in single-date mode.
 */
package app.issues2;

import com.evsanor.pressreader.android.view.CalendarView;

import java.util.Date;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
public final class DateSelectListener implements CalendarView.DateListener {
    public final Function1<Date, Unit> callback;

    public DateSelectListener(final Function1<? super Date, Unit> callback) {
        this.callback = (Function1<Date, Unit>)callback;
    }

    @Override
    public final void onDateSelected(final Date date) {
        callback.invoke(date);
    }

    @Override
    public final boolean isMultiSelect() {
        // Returning false keeps the calendar in single-selection mode, so each pick produces one
        // callback invocation.
        return false;
    }
}
