/*
 * Starts MainActivity and asks the app navigator to open a book's details through the main router.
 * It drains the main looper, then checks the top main fragment: its type, its book_id argument, a
 * non-null book-details value in its view model, and an inflated view.
 */
package com.evsanor.pressreader.android.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.nav.AppNavigator;
import com.evsanor.pressreader.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "Book details": the router's openBookDetails shows the book's details screen, which starts loading that book. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailsFragmentTest {

    @Test
    public void routerOpensBookDetails() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppNavigator.Companion.from(activity).openBookDetails(activity.getMainRouter(), "book-1");
        // The navigation commit is posted to the main looper, so idling runs it before the top
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.findLastMainFragment();
        // The fragment's toString is the failure message, so a failure shows which screen was on
        // top instead.
        assertTrue(String.valueOf(shown), shown instanceof BookDetailsFragment);
        assertEquals("book-1", shown.requireArguments().getString("book_id"));
        assertNotNull(((BookDetailsFragment) shown).bookViewModel.getBookDetails().getValue());
        assertNotNull(shown.getView());
    }
}
