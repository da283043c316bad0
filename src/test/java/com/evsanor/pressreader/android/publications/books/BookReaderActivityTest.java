/*
 * Builds the reader intent for an empty Book from a running MainActivity's navigator and launches
 * BookReaderActivity with it. After draining the main looper, it checks the first fragment of the
 * activity's main router: it must be a BookReaderFragment whose view model has a book state and
 * whose view contains the control panel.
 */
package com.evsanor.pressreader.android.publications.books;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.books2.Book;
import app.nav.AppNavigator;
import app.reader.BookReaderFragment;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "Book reader": the navigator's reader intent opens BookReaderActivity, whose router shows the reader with its view model. */
@RunWith(RobolectricTestRunner.class)
public class BookReaderActivityTest {

    @Test
    public void readerIntentShowsBookReader() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity is needed only as the context for the navigator. The reader itself is a
        // separate activity built from this intent.
        Intent intent = AppNavigator.Companion.from(main).createReaderIntent(new Book(), false);
        BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
        // Idling runs the router's posted fragment commit before the fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        // get(0) throws if the router holds no fragment, so an empty router fails here, before the
        // type check.
        Fragment shown = reader.getMainFragment().fragments().get(0);
        assertTrue(String.valueOf(shown), shown instanceof BookReaderFragment);
        assertNotNull(((BookReaderFragment) shown).getViewModel().getBookState());
        assertNotNull(shown.getView().findViewById(R.id.control_panel));
    }
}
