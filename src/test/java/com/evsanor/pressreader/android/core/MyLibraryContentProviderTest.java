package com.evsanor.pressreader.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library provider other apps read: issue types by Uri, and no issue rows while no service is activated. */
@RunWith(RobolectricTestRunner.class)
public class MyLibraryContentProviderTest {

    @Test
    public void answersTypesAndHidesIssuesWithoutActivation() {
        String authority = RuntimeEnvironment.getApplication().getPackageName() + ".mylibraryprovider";
        Robolectric.setupContentProvider(MyLibraryContentProvider.class, authority);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri issues = Uri.parse("content://" + authority + "/issues");

        assertEquals(MyLibraryContentProvider.ISSUES_MIME_TYPE, resolver.getType(issues));
        assertEquals(MyLibraryContentProvider.ISSUE_MIME_TYPE, resolver.getType(Uri.withAppendedPath(issues, "7")));
        assertEquals(0, Service.getServicesCount());
        assertNull(resolver.query(issues, null, null, null, null));
    }
}
