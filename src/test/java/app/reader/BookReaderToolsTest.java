package app.reader;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.access.NetworkUtils;
import app.access.Resource;
import app.account3.ClickDispatcher;
import app.archive.BookTextCache;
import app.book.model.BookSearchResult;
import app.books2.Book;
import app.books2.Publication2;
import app.bookreader.BookReaderViewModel;
import app.di4.AppComponent2;
import app.di4.AppContainer;
import app.di4.ComponentHolderFactory;
import app.listeners2.DispatchingClickListener;
import app.nav.AppNavigator;
import app.book.model.HighlightColors;
import app.reader.popup.HighlightColorPopup;
import app.reader.popup.SearchPopup;
import app.sync.BookBookmarks;
import app.sync.BookSingleBookmark;
import app.sync.BookSingleHighlight;
import bookitems.MyLibraryBookItem;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.publications.books.BookReaderActivity;
import com.evsanor.pressreader.android.publications.books.view.BookBookmarksView;
import com.google.gson.Gson;
import com.squareup.moshi.Moshi;
import io.jalbetix.androidsdk.navigator.Highlight;
import io.jalbetix.androidsdk.navigator.Rect;
import io.jalbetix.androidsdk.navigator.SelectedHighlightInfo;
import io.jalbetix.androidsdk.navigator.SelectionInfo;
import io.jalbetix.androidsdk.publication.LocalizedStringAdapter;
import io.jalbetix.androidsdk.publication.Location;
import io.jalbetix.androidsdk.publication.Locator;
import io.jalbetix.androidsdk.publication.Publication;
import io.jalbetix.androidsdk.publication.PublicationJsonAdapter;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs "bookmark the shown page" and "search in the book" of the book reader, on a downloaded library book opened
 * offline as the program opens it (BookReaderActivity from AppNavigator.createReaderIntent). Robolectric's web view
 * runs no script of the reading engine, so the test stands in for the engine where the reader asks it something: it hands
 * the opened publication to the reader and answers the engine's getLocation with the shown locators. The book's
 * licence is not made for this device (its text can't be decrypted here), so the page text is in the reader's text
 * cache, as an earlier read of the page leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookReaderToolsTest {
    private static final String HREF = "OEBPS/ch1.xhtml";
    private static final String TEXT = "Once upon a time";
    private static final String MANIFEST = "{\"metadata\":{\"title\":{\"en\":\"Tools Book\"}},\"links\":[],"
            + "\"readingOrder\":[{\"href\":\"" + HREF + "\",\"type\":\"application/xhtml+xml\"}],"
            + "\"toc\":[{\"href\":\"" + HREF + "\",\"title\":\"Chapter One\"}],"
            + "\"fp:processedResources\":[{\"href\":\"" + HREF + "\",\"textLength\":16}],\"fp:pageListPositionList\":"
            + "[{\"href\":\"" + HREF + "\",\"type\":\"application/xhtml+xml\",\"title\":\"1\",\"locations\":{\"position\":0}}]}";
    private final ConnectivityManager cm = NetworkUtils.context.getSystemService(ConnectivityManager.class);
    private final NetworkInfo network = cm.getActiveNetworkInfo();
    private MyLibraryBookItem item;
    private Book book;

    /** The library and the network outlive one test. */
    @After
    public void restore() {
        if (item != null) AppContainer.instance().userRepositoryValue().removeItem(item, true);
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    /** Stores the book as a finished download, opens the reader on it offline and opens the publication in it. */
    private BookReaderFragment openBook(int bookId) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(cm).setActiveNetworkInfo(null);
        Gson gson = new Gson();
        book = gson.fromJson("{\"id\":" + bookId + ",\"title\":\"Tools Book\"}", Book.class);
        Publication2 licence = gson.fromJson("{\"id\":\"lic-" + bookId + "\",\"encryption\":{\"content_key\":{\"encrypted_value\":\"\"},"
                + "\"user_key\":{\"key_check\":\"AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=\"}}}", Publication2.class);
        item = ((AppComponent2) ComponentHolderFactory.Companion.getComponent()).getMainMenuCoordinator()
                .getOrCreateLibraryBook(book, licence, false).blockingGet();
        item.stateFlags.set(item.stateMask);
        item.updateStateFlags();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(item.getBaseDir(true), "file")))) {
            zip.putNextEntry(new ZipEntry("META-INF/manifest.json"));
            zip.write(MANIFEST.getBytes(UTF_8));
            zip.putNextEntry(new ZipEntry(HREF));
            zip.write(("<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>" + TEXT + "</p></body></html>").getBytes(UTF_8));
        }
        BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class,
                AppNavigator.Companion.from(main).createReaderIntent(book, false)).setup().get();
        BookReaderFragment fragment = (BookReaderFragment) reader.getMainFragment().fragments().get(0);
        for (int i = 0; i < 50 && fragment.getViewModel().getBookState().getValue() == null; i++) idle(100);
        Resource<?> state = fragment.getViewModel().getBookState().getValue();
        assertTrue(String.valueOf(state), state instanceof Resource.Success);
        // What the engine hands the reader once the book is open: the publication, the position bar over its text.
        Publication publication = new PublicationJsonAdapter(new Moshi.Builder().add(new LocalizedStringAdapter()).build()).fromJson(MANIFEST);
        fragment.setPublication(publication);
        fragment.getSeekBar().setMax(16);
        fragment.getViewModel().getContentCache().getTextCache().put(HREF, new BookTextCache.BookTextWithHref(HREF, TEXT, 0));
        return fragment;
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown page's locators, as the engine's getLocation answers: the start and the end of the shown text. */
    private static List<Locator> shownLocators() {
        return Arrays.asList(new Locator(HREF, null, null, new Location(null, null, 0, null, 0, null), null, null, null),
                new Locator(HREF, null, null, new Location(null, null, 4, null, 4, null), null, null, null));
    }

    @Test
    public void bookmarkButtonStoresTheShownTextAsBookmarkAndItsDeleteRemovesIt() throws Exception {
        BookReaderFragment fragment = openBook(9394);
        BookReaderViewModel model = fragment.getViewModel();
        View button = fragment.requireView().findViewById(R.id.tools_bookmark);
        assertTrue(shadowOf(button).getOnClickListener() instanceof DispatchingClickListener);
        assertFalse(model.getBookReaderRepository().checkBookmarks(book, shownLocators()).blockingGet());

        button.performClick();
        // The click asks the engine for the shown locators (navigator.getLocation); its answer goes to LoadTocHandler.
        new LoadTocHandler(fragment).invoke(shownLocators(), null);
        Disposable load = (Disposable) model.getSearchDisposable();
        assertNotNull(load);
        for (int i = 0; i < 50 && !load.isDisposed(); i++) idle(100);

        assertTrue(model.getBookReaderRepository().checkBookmarks(book, shownLocators()).blockingGet());
        assertEquals("Once", model.getBookReaderRepository().fetchIssues(book).blockingGet().getBookmarks().get(0).getText());

        // Two more bookmarks elsewhere in the book (stored before their post, which fails offline).
        List<Locator> elsewhere = Arrays.asList(new Locator(HREF, null, null, new Location(null, null, 10, null, 10, null), null, null, null),
                new Locator(HREF, null, null, new Location(null, null, 14, null, 14, null), null, null, null));
        model.getBookReaderRepository().searchLocators(book, elsewhere, null, "B").ignoreElement().onErrorComplete().blockingAwait();
        model.getBookReaderRepository().searchLocators(book, elsewhere, null, "C").ignoreElement().onErrorComplete().blockingAwait();

        // The contents popup lists the stored bookmarks (as the reader holds them once the book is opened again, the
        // page marked as bookmarked); a swipe on the first row twice (its listener is the reader) removes the first
        // bookmark, then the one that took its row, through the store, whose answer becomes the reader's bookmarks
        // and unmarks the page.
        BookBookmarks stored = model.getBookReaderRepository().fetchIssues(book).blockingGet();
        model.setBookContent(new BookReaderViewModel.BookContent(stored, model.getBookContent().getHighlights()));
        fragment.getContentButton().performClick();
        idle(0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView pages = (RecyclerView) ((ViewGroup) popup.getContentView().findViewById(R.id.book_content_view_pager)).getChildAt(0);
        RecyclerView list = ((BookBookmarksView) pages.findViewHolderForAdapterPosition(1).itemView).recyclerView;
        // A finished swipe reaches the row's ItemTouchHelper callback (SwipeToDeleteCallback), which the helper keeps
        // in a package field; the test hands the swipe to it as the helper does.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0));
        for (int n = 0; n < 2; n++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(840, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 640, 840);
            model.isLoading().setValue(true);
            swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
            for (int i = 0; i < 50 && model.isLoading().getValue(); i++) idle(100);
            assertFalse(model.isLoading().getValue());
        }
        assertEquals("C", model.getBookContent().getBookmarks().getBookmarks().get(0).getText());
        List<BookSingleBookmark> left = model.getBookReaderRepository().fetchIssues(book).blockingGet().getBookmarks();
        assertEquals(1, left.size());
        assertEquals("C", left.get(0).getText());
    }

    /** The page's middle hot zone (as the engine runs it on a tap) shows the controls, which hide after 3 s; taps on
     * the page before the engine's view covers it show and hide them the same way. */
    @Test
    public void middleOfThePageShowsAndHidesTheControls() throws Exception {
        BookReaderFragment fragment = openBook(9396);
        View controls = fragment.requireView().findViewById(R.id.control_panel);
        View page = fragment.requireView().findViewById(R.id.main_frame_view);
        assertEquals(View.GONE, controls.getVisibility());

        fragment.getMiddleMiroVik().getCallback().invoke();
        assertEquals(View.VISIBLE, controls.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.GONE, controls.getVisibility());

        page.performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        page.performClick();
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void searchButtonFindsTheQueryAndPickingAHitClosesThePanel() throws Exception {
        BookReaderFragment fragment = openBook(9395);
        View button = fragment.requireView().findViewById(R.id.tools_search);
        assertTrue(shadowOf(button).getOnClickListener() instanceof ClickDispatcher);

        button.performClick();
        SearchPopup popup = fragment.getSearchPopup();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        EditText query = popup.getContentView().findViewById(R.id.et_search_view);
        query.setText("upon");
        // The panel waits 500 ms after the last key before it searches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        for (int i = 0; i < 50 && !(fragment.getViewModel().getSearchResults().getValue() instanceof Resource.Success); i++) idle(100);

        Resource<BookSearchResult> results = fragment.getViewModel().getSearchResults().getValue();
        assertTrue(String.valueOf(results), results instanceof Resource.Success);
        RecyclerView list = popup.getResultsView();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(5, results.getData().getResult().get(0).getSearchQueryRelativePosition());

        list.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(840, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 640, 840);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(popup.isShowing());
        assertNull(fragment.getSearchPopup());
        assertEquals("upon", fragment.getViewModel().getSearchSummary().getValue().getQuery());
    }

    /** Taps a swatch of the open highlight popup, which closes; the reader's highlights are then those the store saved. */
    private static List<BookSingleHighlight> pickColour(BookReaderFragment fragment, int swatch, int expected) throws Exception {
        HighlightColorPopup popup = (HighlightColorPopup) fragment.getHighlightPopup();
        assertTrue(popup.isShowing());
        ((ViewGroup) popup.getContentView().findViewById(com.evsanor.pressreader.android.hc.R.id.color_container)).getChildAt(swatch).performClick();
        assertFalse(popup.isShowing());
        assertNull(fragment.getHighlightPopup());
        BookReaderViewModel model = fragment.getViewModel();
        for (int i = 0; i < 50 && model.getBookContent().getHighlights().getHighlights().size() != expected; i++) idle(100);
        return model.getBookContent().getHighlights().getHighlights();
    }

    /** Job "book highlights": a text selection (as the engine reports it to the handler the open book registers) opens
     * the colour popup and a colour stores the highlight; selecting that highlight opens the popup on its colour, and
     * a tap on that colour removes it. */
    @Test
    public void selectionAndSelectedHighlightOpenTheColourPopupWhoseColoursAreStored() throws Exception {
        BookReaderFragment fragment = openBook(9397);
        Rect rect = new Rect(10, 20, 30, 12);
        List<Locator> at = shownLocators();
        fragment.getOnSelectionChanged().invoke(new SelectionInfo("upon", Collections.singletonList(rect), at.get(0), at.get(1),
                Collections.<String>emptyList()));
        List<BookSingleHighlight> stored = pickColour(fragment, 1, 1);
        assertEquals(1, stored.size());
        assertEquals("upon", stored.get(0).getText());
        assertEquals(HighlightColors.INSTANCE.getColors().get(1).getHexColorCode(), stored.get(0).getColor());

        fragment.getOnHighlightSelected().invoke(new SelectedHighlightInfo(rect,
                Collections.singletonList(new Highlight(stored.get(0).getId(), Collections.singletonList(rect)))));
        assertEquals(HighlightColors.INSTANCE.getColors().get(1), ((HighlightColorPopup) fragment.getHighlightPopup()).getHighlight().getColor());
        assertTrue(pickColour(fragment, 1, 0).isEmpty());
        // The second save of the book's highlights is what the store reads back.
        assertTrue(fragment.getViewModel().getBookReaderRepository().fetchStatus(book).blockingGet().getHighlights().isEmpty());
    }
}
