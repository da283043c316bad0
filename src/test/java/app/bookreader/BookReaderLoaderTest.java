package app.bookreader;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.access.NetworkUtils;
import app.access.Resource;
import app.books2.Book;
import app.books2.Publication2;
import app.di4.AppComponent2;
import app.di4.AppContainer;
import app.di4.ComponentHolderFactory;
import app.nav.AppNavigator;
import app.registry.MapRegistry;
import app.reader.BookReaderFragment;
import app.reader.PublicationLoadedHandler;
import bookitems.MyLibraryBookItem;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.publications.books.BookReaderActivity;
import com.google.gson.Gson;
import com.squareup.moshi.Moshi;
import io.jalbetix.androidsdk.publication.LocalizedStringAdapter;
import io.jalbetix.androidsdk.publication.Publication;
import io.jalbetix.androidsdk.publication.PublicationJsonAdapter;
import io.jalbetix.androidsdk.webview.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Job "Book reader loading": a downloaded library book opens offline from the reader's arguments (BookReaderLoader ->
 * BookContentCombiner -> LocatorSyncLambda -> OpenPublicationLambda); a licence not made for this device keeps the book
 * server shut. */
@RunWith(RobolectricTestRunner.class)
public class BookReaderLoaderTest {
    private static final String MANIFEST = "{\"metadata\":{\"title\":{\"en\":\"Tiny Book\"}},\"links\":[],"
            + "\"readingOrder\":[{\"href\":\"OEBPS/ch1.xhtml\",\"type\":\"application/xhtml+xml\"}],"
            + "\"toc\":[{\"href\":\"OEBPS/ch1.xhtml\",\"title\":\"Chapter One\"}],\"fp:pageListPositionList\":"
            + "[{\"href\":\"OEBPS/ch1.xhtml\",\"type\":\"application/xhtml+xml\",\"title\":\"1\",\"locations\":{\"position\":0}}]}";
    private final ConnectivityManager cm = NetworkUtils.context.getSystemService(ConnectivityManager.class);
    private final NetworkInfo network = cm.getActiveNetworkInfo();
    private MyLibraryBookItem item;

    /** The library and the network outlive one test. */
    @After
    public void restore() {
        if (item != null) AppContainer.instance().userRepositoryValue().removeItem(item, true);
        shadowOf(cm).setActiveNetworkInfo(network);
        WebView.getAssetHandlers().clear();
        MapRegistry.entries.clear();
        MapRegistry.table.clear();
    }

    /** Stores the book as a finished download (licence without an end date + archive) and opens the reader on it. */
    private BookReaderFragment openStoredBook(boolean offline) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (offline) shadowOf(cm).setActiveNetworkInfo(null);
        Gson gson = new Gson();
        Book book = gson.fromJson("{\"id\":9393,\"title\":\"Tiny Book\"}", Book.class);
        Publication2 licence = gson.fromJson("{\"id\":\"lic-9393\",\"encryption\":{\"content_key\":{\"encrypted_value\":\"\"},"
                + "\"user_key\":{\"key_check\":\"AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=\"}}}", Publication2.class);
        item = ((AppComponent2) ComponentHolderFactory.Companion.getComponent()).getMainMenuCoordinator()
                .getOrCreateLibraryBook(book, licence, false).blockingGet();
        item.stateFlags.set(item.stateMask);
        item.updateStateFlags();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(item.getBaseDir(true), "file")))) {
            zip.putNextEntry(new ZipEntry("META-INF/manifest.json"));
            zip.write(MANIFEST.getBytes(UTF_8));
            zip.putNextEntry(new ZipEntry("OEBPS/ch1.xhtml"));
            zip.write("<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Once upon a time</p></body></html>".getBytes(UTF_8));
        }
        BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class,
                AppNavigator.Companion.from(main).createReaderIntent(book, false)).setup().get();
        BookReaderFragment fragment = (BookReaderFragment) reader.getMainFragment().fragments().get(0);
        for (int i = 0; i < 50 && fragment.getViewModel().getBookState().getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return fragment;
    }

    private static BookReaderViewModel.BookReaderDetails details(BookReaderFragment fragment) {
        Resource<?> state = fragment.getViewModel().getBookState().getValue();
        assertTrue(String.valueOf(state), state instanceof Resource.Success);
        return fragment.getViewModel().getBookState().getValue().getData();
    }

    @Test
    public void storedBookLoadsButForeignLicenceKeepsServerShut() throws Exception {
        BookReaderFragment fragment = openStoredBook(true);
        assertEquals("OEBPS/ch1.xhtml", details(fragment).getManifest().getPageListPositionList().get(0).getHref());
        assertEquals("lic-9393", details(fragment).getLicense().getId());
        assertNull(fragment.getBookServerHost());
    }

    /** Online, a licence past its end (none given) is asked for again (openIssue): a book with no content fails. */
    @Test
    public void expiredLicenceOnlineIsNotOpenedFromArchive() throws Exception {
        Resource<?> state = openStoredBook(false).getViewModel().getBookState().getValue();
        assertTrue(String.valueOf(state), state instanceof Resource.Error);
        assertEquals("No content", ((Resource.Error<?>) state).getMessage());
    }

    /** The last relay message the reader posted to the page. */
    private static JSONObject lastMessage(ShadowWebView page) throws Exception {
        String call = page.getLastEvaluatedJavascript();
        return new JSONObject(call.substring(call.indexOf('(') + 1, call.lastIndexOf('}') + 1));
    }

    /** Posts a message through the relay's imports interface, as the page does, with the id of the value it is for. */
    private static void post(ShadowWebView page, String json, String port) throws Exception {
        Object imports = page.getJavascriptInterface("JalbeTix_Core_WebviewRelay_imports");
        imports.getClass().getMethod("postMessageWithOptionalPort", String.class, String.class).invoke(imports, json, port);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the publication to the reader, runs the engine's modules and answers the reader's relay calls up to the
     * open as the engine would (its navigator object, then true). Returns the ids of the handlers set on it, by name. */
    private static Map<String, String> openInEngine(BookReaderFragment fragment, Publication publication) throws Exception {
        new PublicationLoadedHandler(fragment, details(fragment).getReadingLocation()).invoke(publication, null);
        ShadowWebView page = shadowOf(fragment.getNavigator().getWebView());
        assertTrue(page.getLastEvaluatedJavascript().contains("JalbeTix_Core_WebviewRelay_exports ="));
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(null);   // the page has run the modules
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> handlers = new HashMap<>();
        String name = "";
        for (int i = 0; i < 30 && !name.equals("openPublicationFromJSON"); i++) {
            JSONObject message = lastMessage(page);
            name = message.getJSONArray("path").getString(message.getJSONArray("path").length() - 1);
            if (message.getInt("type") == 1) handlers.put(name, message.getJSONObject("value").getJSONObject("value").getString("id"));
            if (name.equals("openPublicationFromJSON")) assertNull(fragment.getPublication());
            post(page, "{\"id\":\"" + message.getString("id") + "\"," + (name.equals("createNavigatorForNative")
                    ? "\"type\":3,\"name\":\"proxy\",\"value\":{\"id\":\"navigator\"}}" : "\"type\":0,\"value\":true}"), null);
        }
        assertEquals("openPublicationFromJSON", name);
        return handlers;
    }

    /** Behind the licence check, with the publication as the book server hands it: the reader loads the reading
     * engine's modules from the app's assets into its web view, has the engine make its navigator, sets its event
     * handlers on it and opens the book there; it shows the book once the engine answers (PublicationLoadedHandler ->
     * Navigator.openPublication -> openPublicationFromJson -> Relay). */
    @Test
    public void publicationOpensInTheReadingEngineOnItsAnswer() throws Exception {
        BookReaderFragment fragment = openStoredBook(true);
        Publication publication = new PublicationJsonAdapter(new Moshi.Builder().add(new LocalizedStringAdapter()).build()).fromJson(MANIFEST);
        openInEngine(fragment, publication);
        assertSame(publication, fragment.getPublication());
    }

    /** The engine tells of a new location through the handler the reader set on its navigator (an APPLY back over the
     * relay): the reader asks for the location and takes it as its current one (LocationChangedHandler ->
     * Navigator.internalLocationChangedHandler -> MapRegistry -> BookReaderFragment.onLocationChanged). */
    @Test
    public void locationChangeFromTheEngineReachesTheReader() throws Exception {
        BookReaderFragment fragment = openStoredBook(true);
        Map<String, String> handlers = openInEngine(fragment, new PublicationJsonAdapter(new Moshi.Builder().add(new LocalizedStringAdapter()).build()).fromJson(MANIFEST));
        ShadowWebView page = shadowOf(fragment.getNavigator().getWebView());
        String before = lastMessage(page).getString("id");
        post(page, "{\"id\":\"event-1\",\"type\":2,\"path\":[],\"args\":[]}", handlers.get("onLocationChanged"));
        JSONObject ask = lastMessage(page);
        assertNotEquals(before, ask.getString("id"));
        assertEquals("getCurrentLocation", ask.getJSONArray("path").getString(0));
        post(page, "{\"id\":\"" + ask.getString("id") + "\",\"type\":0,\"value\":[{\"href\":\"OEBPS/ch1.xhtml\","
                + "\"locations\":{\"position\":7}}]}", null);
        assertEquals(Integer.valueOf(7), fragment.getViewModel().getCurrentLocator().getLocations().getPosition());
    }

    /** A tap the engine reports in the middle of the page (fractions of the viewport) toggles the reader's controls and
     * turns no page: only the hot zone that holds the tap acts (ViewportTappedHandler -> MiroVikTapHandler). */
    @Test
    public void tapInTheMiddleTogglesTheControlsOnly() throws Exception {
        BookReaderFragment fragment = openStoredBook(true);
        Map<String, String> handlers = openInEngine(fragment, new PublicationJsonAdapter(new Moshi.Builder().add(new LocalizedStringAdapter()).build()).fromJson(MANIFEST));
        ShadowWebView page = shadowOf(fragment.getNavigator().getWebView());
        String before = lastMessage(page).getString("id");
        int shown = fragment.getControls().getVisibility();
        post(page, "{\"id\":\"event-2\",\"type\":2,\"path\":[],\"args\":[{\"type\":0,\"value\":{\"x\":0.5,\"y\":0.5}}]}",
                handlers.get("onViewportTapped"));
        assertNotEquals(shown, fragment.getControls().getVisibility());
        assertEquals(before, lastMessage(page).getString("id"));
    }
}
