/*
 * Opens the library screen through MainActivity's navigation controller under Robolectric and
 * checks what it shows. One test checks that the fragment is resumed. Another adds an issue, waits
 * for the downloads list to load it, turns on edit mode by pushing a signed-in value, selects all,
 * confirms the delete dialog and polls until the catalog no longer has the issue. A third adds two
 * issues, opens the filter panel popup, lays out its list and checks that a tapped row is pressed.
 * keepState's Runnable restores shared state after each test.
 */
package app.ui4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.di4.AppContainer;
import app.library.MyLibraryItem;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.NewspaperViewTest;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.mylibrary.DownloadedView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My Library: the navigator the app uses opens the library screen in the main router of the started MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyLibraryFragmentTest {
    /**
     * keepState runs when each test instance is built; its Runnable is run in tearDown.
     */
    private final Runnable restore = NewspaperViewTest.keepState();

    @After
    public void tearDown() {
        restore.run();
    }

    private static MyLibraryFragment openMyLibrary(MainActivity activity) {
        // The library opens in the activity's main router; after idling, the first
        // MyLibraryFragment among its fragments is returned, or null if there is none, which the
        // first test's assertNotNull catches.
        MainActivity.getNavigationController2().openMyLibrary(activity.getMainRouter());
        shadowOf(Looper.getMainLooper()).idle();
        return (MyLibraryFragment) activity.getMainRouter().fragments().stream()
                .filter(f -> f instanceof MyLibraryFragment).findFirst().orElse(null);
    }

    @Test
    public void openMyLibraryShowsLibrary() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyLibraryFragment library = openMyLibrary(activity);
        assertNotNull(library);
        assertTrue(library.isResumed());
    }

    /** A stored issue is listed; in edit mode (menu "Edit") select all and a confirmed delete remove it. */
    @Test
    public void storedIssueIsListedAndDeletedInEditMode() throws InterruptedException {
        // The returned item's issueCode is how the catalog is checked for removal after the
        // delete.
        MyLibraryItem item = NewspaperViewTest.addIssue("9001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyLibraryFragment library = openMyLibrary(activity);
        DownloadedView downloads = library.requireView().findViewById(R.id.downloads_view);
        // The list loads on the io scheduler.
        for (int i = 0; i < 100 && downloads.getRecyclerView().getAdapter().getItemCount() == 0; i++) {
            // Up to 100 rounds of 50 ms, about five seconds, wait for the list to fill; the count
            // assertion fails if it never does.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, downloads.getRecyclerView().getAdapter().getItemCount());

        // Pushing true into the signed-in stream shows the actions toolbar; idling lets that
        // update land before isShown is checked.
        library.viewModel.getSignedIn().onNext(true);
        shadowOf(Looper.getMainLooper()).idle();
        View actions = library.requireView().findViewById(R.id.actions_toolbar);
        assertTrue(actions.isShown());
        actions.findViewById(R.id.select_all).performClick();
        // Select all then delete asks for confirmation; the idle lets the dialog show.
        actions.findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            // Wrappers are followed until the activity or a non-wrapper, so only an AlertDialog
            // from this activity counts; the last such dialog wins.
            while (context instanceof ContextWrapper && context != activity) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog instanceof AlertDialog && context == activity) {
                confirm = (AlertDialog) dialog;
            }
        }
        assertNotNull(confirm);
        // The positive button confirms the delete, which finishes off the main thread, so the
        // catalog is polled until the issue code is no longer found.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && AppContainer.instance().myLibraryCatalog().findByIssueId(item.issueCode) != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(AppContainer.instance().myLibraryCatalog().findByIssueId(item.issueCode));
    }

    /** With two titles stored, the filter panel lists a row a title, and a tap on a row shows it pressed. */
    @Test
    public void filterPanelRowTapShowsItPressed() throws InterruptedException {
        NewspaperViewTest.addIssue("9001");
        NewspaperViewTest.addIssue("9002");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyLibraryFragment library = openMyLibrary(activity);
        // Showing the filter panel opens a popup, read as the application's latest one after
        // idling.
        library.setFilterPanelVisible(true);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        RecyclerView rows = popup.getContentView().findViewById(R.id.recycler_view);
        // The rows are built on the io scheduler.
        for (int i = 0; i < 100 && rows.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, rows.getAdapter().getItemCount());
        // An exact 600 by 1200 measure and layout makes the RecyclerView create its child views;
        // without it getChildAt(0) would return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 600, 1200);
        View row = rows.getChildAt(0);
        row.performClick();
        assertTrue(row.isPressed());
    }
}
