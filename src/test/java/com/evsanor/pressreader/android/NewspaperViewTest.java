package com.evsanor.pressreader.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.di4.AppContainer;
import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;
import app.storage.LibraryStorage;

/** An issue stored in My Library opens in the page reader from the intent the router builds for it. */
@RunWith(RobolectricTestRunner.class)
public class NewspaperViewTest {

    /** Stores and adds an issue the way the library download path does (row first, then the catalog). */
    static MyLibraryItem addIssue(String cid) {
        MyLibraryItem item = new MyLibraryItem();
        item.issueCode = cid + "2026121600000000001001";
        item.title = "Daily Test";
        item.pageCount = 12;
        item.folderName = "ca";
        item.fallbackTitle = "en";
        item.serviceName = "PressReader";
        item.rowId = LibraryStorage.computeRowId(item);
        AppContainer.instance().myLibraryCatalog().addItem(item, false);
        return AppContainer.instance().myLibraryCatalog().findByIssueId(item.issueCode);
    }

    /** The app container outlives a test: its library is left as a fresh start finds it. */
    @After
    public void tearDown() {
        removeIssues();
    }

    static void removeIssues() {
        MyLibraryCatalog catalog = AppContainer.instance().myLibraryCatalog();
        for (MyLibraryItem item : new ArrayList<>(catalog.getItems())) catalog.removeItem(item, true);
    }

    @Test
    public void opensStoredIssue() {
        MyLibraryItem item = addIssue("9001");
        assertTrue(item.rowId > 0);

        NewspaperView view = Robolectric.buildActivity(NewspaperView.class,
                AppContainer.instance().appNavigator().createIssueIntent(item, null)).setup().get();

        assertFalse(view.isFinishing());
        assertNotNull(view.findViewById(com.evsanor.pressreader.android.hc.R.id.newspaperview_window));
    }
}
