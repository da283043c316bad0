/*
 * Opens NewspaperView on issues added through NewspaperViewTest.addIssue and drives three of its
 * handlers. Each test pushes the changes it makes onto undo, which tearDown runs in reverse before
 * the shared restore runnable puts back preferences and empties the library. The favourite test
 * seeds a catalog row and polls the main looper until the reader holds its issue. The hotspot test
 * publishes an ended status and looks for a new alert owned by the reader, and the drawer test
 * opens and closes the drawer without animation.
 */
package com.evsanor.pressreader.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Pair;
import android.view.Gravity;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.di4.AppContainer;
import app.hotspot.HotSpotStatusModel;
import app.library.MyLibraryItem;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.hc.R;

/** The page reader's handlers: favourite button, hotspot-expired alert and navigation drawer, as the reader opens an issue. */
@RunWith(RobolectricTestRunner.class)
public class NewspaperViewHandlersTest {
    /**
     * Taken when JUnit creates the test instance, before any test body changes state.
     */
    private final Runnable restore = NewspaperViewTest.keepState();
    private final List<Runnable> undo = new ArrayList<>();

    @After
    public void tearDown() {
        // Reversed so the most recent change is undone first, before restore resets preferences
        // and library.
        Collections.reverse(undo);
        for (Runnable r : undo) r.run();
        restore.run();
    }

    private ActivityController<NewspaperView> open(MyLibraryItem item) {
        ActivityController<NewspaperView> reader = Robolectric.buildActivity(NewspaperView.class,
                AppContainer.instance().appNavigator().createIssueIntent(item, null)).setup();
        // Each opened reader is paused, stopped and destroyed at teardown, ahead of the state
        // restore.
        undo.add(() -> reader.pause().stop().destroy());
        return reader;
    }

    @Test
    public void favouriteButtonMarksTheCatalogTitle() throws Exception {
        MyLibraryItem item = NewspaperViewTest.addIssue("9002");
        // the title as the catalog update stores it
        CatalogIssue title = new CatalogIssue();
        // Shares the issue's cid, so the reader's catalog lookup finds this row.
        title.cid = item.getCid();
        title.title = "Daily Test";
        SQLiteDatabase db = AppContainer.instance().databaseHelper.getDatabase();
        AppContainer.instance().getSessionStore().insertNewspapers(db, Collections.singletonList(title));
        undo.add(() -> db.delete("newspapers", "cid=?", new String[]{title.cid}));

        NewspaperView reader = open(item).get();
        // the catalog entry is read on the io scheduler, then handed to CatalogUpdateConsumer on the main looper
        for (int i = 0; i < 100 && reader.currentIssue == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(reader.currentIssue);
        assertEquals(R.drawable.ic_favorite_empty, shadowOf(reader.favoriteButton.getDrawable()).getCreatedFromResId());

        assertTrue(reader.favoriteButton.isEnabled());
        reader.favoriteButton.performClick();

        assertTrue(reader.currentIssue.previewed);
        assertEquals(R.drawable.ic_favorite_white, shadowOf(reader.favoriteButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void endedHotspotAccessIsAnnouncedAndOkClosesTheReader() {
        app.factories.AppConfiguration.Features features = AppContainer.instance().getAppInfo().features;
        // The flag's prior value is kept so undo can put it back.
        boolean was = features.hotspotEnabled;
        features.hotspotEnabled = true;
        undo.add(() -> features.hotspotEnabled = was);
        // the app-wide hotspot status comes back once the reader is closed
        Pair<HotSpotStatusModel, Boolean> status = AppContainer.instance().getLocaleProvider().statusSubject.getValue();
        // getValue is null when nothing has been published yet, and in that case nothing is sent
        // again on undo.
        undo.add(() -> { if (status != null) AppContainer.instance().getLocaleProvider().statusSubject.accept(status); });
        NewspaperView reader = open(NewspaperViewTest.addIssue("9003")).get();
        // Copied so the search below skips dialogs that were shown before the status change.
        List<Dialog> before = new ArrayList<>(ShadowDialog.getShownDialogs());

        // what the hotspot manager publishes once the server reports the access gone
        AppContainer.instance().getLocaleProvider().statusSubject.accept(new Pair<>(new HotSpotStatusModel(0), true));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog alert = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog counts only if it is new, is an AlertDialog, is still showing and is owned
            // by this reader. If several match, the last one is kept.
            if (!before.contains(d) && d instanceof AlertDialog && d.isShowing() && owner(d) == reader) alert = (AlertDialog) d;
        }
        assertNotNull("no hotspot alert on the reader", alert);
        assertEquals(reader.getString(R.string.hotspot_expired_message), ((android.widget.TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        // The positive button both dismisses the alert and finishes the reader.
        assertTrue(reader.isFinishing());
    }

    @Test
    public void drawerSlideListenerFollowsTheNavigationDrawer() {
        NewspaperView reader = open(NewspaperViewTest.addIssue("9004")).get();
        // With animate false the drawer moves at once, so the listener's flag is checked without
        // idling the looper.
        reader.drawerLayout.openDrawer(Gravity.START, false);
        assertTrue(reader.drawerSlideListener.opened);
        reader.drawerLayout.closeDrawer(Gravity.START, false);
        assertFalse(reader.drawerSlideListener.opened);
    }

    /**
     * Unwraps the dialog's context through its ContextWrapper chain until it reaches an Activity
     * or a context that is not a wrapper. This way a themed wrapper around the reader still
     * compares equal to it.
     */
    private static Context owner(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof android.app.Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }
}
