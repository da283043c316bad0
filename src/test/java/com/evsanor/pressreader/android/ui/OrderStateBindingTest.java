/*
 * Opens the order screen for title 1001 and a date through the router, with the download service's
 * binder handed to bind requests, and checks how the view model's state reaches the bound views.
 * One test reads the views before any title is selected. The other waits for the screen's
 * recent-newspapers load, then feeds the view model one matching issue. It expects the callback
 * holder's dates to contain that issue's key.
 */
package com.evsanor.pressreader.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.nav.AppNavigator;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.hc.R;

import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.search.OrderBinding;

/**
 * Job "Order / open an issue": the order screen binds its view model's state through
 * OrderStateCollector's binder (follow button, remaining issues, the seen-issue keys of the
 * recently read titles).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderStateBindingTest {

    /**
     * Needs the activity to exist. The binder is registered on its application before the router
     * opens the screen, so the screen's bind to the download service receives that binder.
     */
    private OrderFragment openOrder(MainActivity activity) {
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(new Intent()));
        AppNavigator.Companion.from(activity).openNewOrderSimple(activity.getMainRouter(), "1001", null, "20240105", -1);
        shadowOf(Looper.getMainLooper()).idle();
        return (OrderFragment) activity.findLastMainFragment();
    }

    /**
     * Restores the interrupt flag instead of dropping it, so an interrupted wait just ends early.
     */
    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void openedOrderScreenShowsItsStateOnTheViews() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrderFragment order = openOrder(activity);
        OrderBinding binding = order.getBinding();
        // No title is selected yet: not a favourite, and the follow button is hidden; no balance.
        assertEquals(activity.getString(R.string.follow), binding.getOrderscreenFollowButton().getText().toString());
        assertEquals(View.GONE, binding.getOrderscreenFollowButton().getVisibility());
        // The remaining-issues text is formatted with 0 even though it is hidden, so both its text
        // and its visibility are checked.
        assertEquals(activity.getString(R.string.remaining_issues_title, 0), binding.getRemaining().getText().toString());
        assertEquals(View.GONE, binding.getRemaining().getVisibility());
        assertEquals(View.GONE, binding.getIssuesRemaining().getVisibility());
    }

    @Test
    public void recentlyReadIssuesBecomeTheScreensSeenIssues() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrderFragment order = openOrder(activity);
        // The screen's own Recently load (nothing read yet here) answers first.
        for (int i = 0; i < 100 && order.getViewModel().getRecentNewspapers() == null; i++) {
            // Up to 100 rounds of 50 ms; the recent list stays null until the screen's load
            // answers, and the loop ends without failing if it never does.
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
        CatalogIssue recent = new CatalogIssue();
        recent.cid = "1001";
        Calendar date = Calendar.getInstance();
        // clear() zeroes every field, so the date has no time of day and the key below depends
        // only on year, month and day.
        date.clear();
        date.set(2024, Calendar.JANUARY, 5);
        recent.issueDate = date.getTime();
        // The answer of the screen's own Recently load.
        order.getViewModel().onRecentNewspapersLoaded(Collections.singletonList(recent));
        shadowOf(Looper.getMainLooper()).idle();
        // The expected key is the cid followed by the issue date as yyyyMMdd: 1001 then 20240105
        // gives the string checked here.
        assertTrue(String.valueOf(order.getCallbackHolder().dates), order.getCallbackHolder().dates.contains("100120240105"));
    }
}
