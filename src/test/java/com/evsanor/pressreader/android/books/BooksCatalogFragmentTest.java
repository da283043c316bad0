/*
 * Starts MainActivity, builds a books filter and asks the app navigator to show the books list for
 * it through the main router. After draining the main looper, it checks that the top main fragment
 * is the books catalog, that it received this exact filter object as its argument, and that its
 * view is inflated.
 */
package com.evsanor.pressreader.android.books;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.nav.AppNavigator;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFiltersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "Books catalog": the router's showBooksList from the started MainActivity shows the books catalog for the filter. */
@RunWith(RobolectricTestRunner.class)
public class BooksCatalogFragmentTest {

    @Test
    public void routerShowsBooksList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every argument is null, and the resulting object is later compared by identity rather
        // than by value.
        NewspaperFilter filter = NewspaperFiltersKt.createBooksFilter(null, null, null);
        AppNavigator.Companion.from(activity).showBooksList(activity.getMainRouter(), filter, false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.findLastMainFragment();
        assertTrue(String.valueOf(shown), shown instanceof BooksCatalogFragment);
        // assertSame works because a Bundle that was never parceled returns the same Parcelable
        // instance it was given.
        assertSame(filter, shown.requireArguments().getParcelable("filter"));
        assertNotNull(shown.getView());
    }
}
