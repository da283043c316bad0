/*
 * Runs the My Library open path offline. It removes the active network and fetches or creates a
 * library item for an empty Book through the main menu coordinator. It then invokes
 * OpenBookResultHandler with the Restricted access state and polls, for at most 50 rounds of 100
 * ms, until the activity records an activity started for result. It checks that the book reader
 * was started with request code 10001, the same book and is_sample false. The network captured at
 * construction and the created item are shared with the @After step, which removes the item and
 * restores the network.
 */
package app.book;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.access.NetworkUtils;
import app.books2.Book;
import app.books2.BookAccessState;
import app.books2.Publication2;
import app.di4.AppComponent2;
import app.di4.AppContainer;
import app.di4.ComponentHolderFactory;
import book.BookOpener;
import bookitems.MyLibraryBookItem;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.publications.books.BookReaderActivity;
import io.reactivex.disposables.CompositeDisposable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job "Open a library book" (My Library's book cover): with the access state known, a stored book opens offline in the reader, request 10001. */
@RunWith(RobolectricTestRunner.class)
public class OpenBookLicenseLauncherTest {
    private final ConnectivityManager cm = NetworkUtils.context.getSystemService(ConnectivityManager.class);
    /**
     * Captured once, possibly null, so that restore can put back whatever network the shared
     * connectivity shadow had before the test.
     */
    private final NetworkInfo network = cm.getActiveNetworkInfo();
    private MyLibraryBookItem item;

    /** The library and the network outlive one test. */
    @After
    public void restore() {
        // item is still null if the test failed before creating it; then only the network is
        // restored.
        if (item != null) AppContainer.instance().userRepositoryValue().removeItem(item, true);
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    @Test
    public void libraryBookOpensInReaderOffline() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        BookOpener opener = ((AppComponent2) ComponentHolderFactory.Companion.getComponent()).getMainMenuCoordinator();
        Book book = new Book();
        // blockingGet waits for the library item on the test thread, so the handler below gets a
        // ready item.
        item = opener.getOrCreateLibraryBook(book, new Publication2(), false).blockingGet();
        new OpenBookResultHandler(item, opener, activity, activity.getMainRouter(), new CompositeDisposable())
                .invoke(BookAccessState.Restricted.INSTANCE);
        // The handler's work may finish on other threads, so each round runs pending main-looper
        // tasks and then sleeps. If nothing started after 50 rounds, started below is null and the
        // next line throws.
        for (int i = 0; i < 50 && shadowOf(activity).peekNextStartedActivityForResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BookReaderActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10001, started.requestCode);
        assertEquals(book, started.intent.getSerializableExtra("book"));
        // The extra must be present as a Boolean false; a missing extra gives null and fails this
        // check.
        assertEquals(Boolean.FALSE, started.intent.getExtras().get("is_sample"));
    }
}
