package com.evsanor.pressreader.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.evsanor.pressreader.android.NewspaperViewTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.di4.AppContainer;

/**
 * The library provider other apps read: issue types by Uri, no issue rows while no service is activated, and the
 * issues of the app's library once one is.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLibraryContentProviderTest {
    private final Runnable restore = NewspaperViewTest.keepState();

    @After
    public void tearDown() throws ReflectiveOperationException {
        restore.run();
        AppContainer.instance().serviceManager().removeService("db18", true);
        forgetLoadedItems();
    }

    /** The provider's item list is loaded once per process (static): the next query loads it from the database. */
    private static void forgetLoadedItems() throws ReflectiveOperationException {
        Field list = MyLibraryItem.class.getDeclaredField("sItemsList");
        list.setAccessible(true);
        list.set(null, null);
    }

    private static Uri issues() {
        String authority = RuntimeEnvironment.getApplication().getPackageName() + ".mylibraryprovider";
        Robolectric.setupContentProvider(MyLibraryContentProvider.class, authority);
        return Uri.parse("content://" + authority + "/issues");
    }

    @Test
    public void answersTypesAndHidesIssuesWithoutActivation() {
        Uri issues = issues();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        assertEquals(MyLibraryContentProvider.ISSUES_MIME_TYPE, resolver.getType(issues));
        assertEquals(MyLibraryContentProvider.ISSUE_MIME_TYPE, resolver.getType(Uri.withAppendedPath(issues, "7")));
        assertEquals(0, Service.getServicesCount());
        assertNull(resolver.query(issues, null, null, null, null));
    }

    /** The provider lists the issues the app's library stores: its adapters read the app's database through the app's helper. */
    @Test
    public void listsTheIssuesOfTheAppsLibrary() throws ReflectiveOperationException {
        Service.create("db18", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act");
        NewspaperViewTest.addIssue("9018");
        forgetLoadedItems();

        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(issues(), new String[]{"TITLE", "CID"}, null, null, null);
        List<String> titles = new ArrayList<>();
        while (cursor.moveToNext()) {
            if ("9018".equals(cursor.getString(1))) titles.add(cursor.getString(0));
        }
        cursor.close();
        assertEquals(Collections.singletonList("Daily Test"), titles);
    }
}
