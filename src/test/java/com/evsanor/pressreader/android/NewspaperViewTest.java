/*
 * Provides two helpers shared with NewspaperViewHandlersTest. addIssue builds a library item and
 * adds it to the catalog. keepState snapshots both preference files and returns a runnable that
 * writes them back and empties the catalog. The single test opens the reader on an added issue
 * using the navigator's intent, checks that its window view exists, and then takes it down through
 * pause, stop and destroy.
 */
package com.evsanor.pressreader.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.di4.AppContainer;
import app.factories.AppSettings;
import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;
import app.storage.LibraryStorage;

/** An issue stored in My Library opens in the page reader from the intent the router builds for it. */
@RunWith(RobolectricTestRunner.class)
public class NewspaperViewTest {
    /**
     * Created with each test instance, so the snapshot comes before the test's own changes.
     */
    private final Runnable restore = keepState();

    /** Stores and adds an issue the way the library download path does (row first, then the catalog). */
    public static MyLibraryItem addIssue(String cid) {
        MyLibraryItem item = new MyLibraryItem();
        // The issue code is the cid followed by a fixed suffix, so for cid 9001 the code starts
        // with 9001.
        item.issueCode = cid + "2026121600000000001001";
        item.title = "Daily Test";
        item.pageCount = 12;
        item.folderName = "ca";
        item.fallbackTitle = "en";
        item.serviceName = "PressReader";
        item.rowId = LibraryStorage.computeRowId(item);
        AppContainer.instance().myLibraryCatalog().addItem(item, false);
        // The item returned is whatever the catalog holds for that issue code, not necessarily the
        // object built above.
        return AppContainer.instance().myLibraryCatalog().findByIssueId(item.issueCode);
    }

    /**
     * The app container outlives a test (its preferences and library too): the returned runnable puts
     * them back as found, so later tests start the app as a fresh one.
     */
    public static Runnable keepState() {
        AppSettings settings = AppContainer.instance().getUserSettings();
        SharedPreferences[] files = {settings.getStatePrefs(), settings.getMPrefs()};
        // Copies are taken now, so later edits to the files do not reach the snapshot.
        Map<String, ?> state = new HashMap<>(files[0].getAll()), prefs = new HashMap<>(files[1].getAll());
        return () -> {
            put(files[0], state);
            put(files[1], prefs);
            MyLibraryCatalog catalog = AppContainer.instance().myLibraryCatalog();
            for (MyLibraryItem item : new ArrayList<>(catalog.getItems())) catalog.removeItem(item, true);
        };
    }

    private static void put(SharedPreferences preferences, Map<String, ?> values) {
        // Cleared first, so keys added during the test are gone once the snapshot is written back.
        SharedPreferences.Editor editor = preferences.edit().clear();
        for (Map.Entry<String, ?> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
            else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
            else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
            else if (v instanceof java.util.Set) editor.putStringSet(e.getKey(), (java.util.Set<String>) v);
            else editor.putString(e.getKey(), String.valueOf(v));
        }
        // commit writes synchronously, so the next test reads the restored values.
        editor.commit();
    }

    @After
    public void tearDown() {
        restore.run();
    }

    @Test
    public void opensStoredIssue() {
        MyLibraryItem item = addIssue("9001");
        assertTrue(item.rowId > 0);

        ActivityController<NewspaperView> reader = Robolectric.buildActivity(NewspaperView.class,
                AppContainer.instance().appNavigator().createIssueIntent(item, null)).setup();

        assertFalse(reader.get().isFinishing());
        assertNotNull(reader.get().findViewById(com.evsanor.pressreader.android.hc.R.id.newspaperview_window));
        reader.pause().stop().destroy();
    }
}
