package com.evsanor.pressreader.android.deeplinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import app.book.OpenNewspaperHelper;
import app.content.ContentState;
import app.di4.AppContainer;
import app.factories.AppConfiguration;
import app.library.MyLibraryItem;
import com.evsanor.pressreader.android.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Locale;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** App-scheme links resolved by the resolver MainActivity's intake uses (AppContainer.deepLinkResolver). */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkResolverTest {

    @Before
    public void start() {
        // MainActivity is set up before each test so that the app container is initialized as it
        // is in a running app.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static Object resolve(String link) {
        // resolveDeepLink returns a single whose value wraps the item. blockingGet waits for it
        // and getValue unwraps it, giving null when the link produces no item, as the purchase and
        // shared tests expect.
        return AppContainer.instance().getDeepLinkResolver().get().resolveDeepLink(Uri.parse(link)).blockingGet().getValue();
    }

    @Test
    public void issueDownloadLink() {
        // Both query values stay strings, and reloadCatalog=1 is read as true.
        Object item = resolve("pressreader://app/download?cid=1234&date=20240105&reloadCatalog=1");
        assertTrue(item instanceof DeepLinkItem.MyLibrary);
        DeepLinkItem.MyLibrary lib = (DeepLinkItem.MyLibrary) item;
        assertEquals("1234", lib.getCid());
        assertEquals("20240105", lib.getDate());
        assertTrue(lib.getReloadCatalog());
    }

    @Test
    public void catalogSearchLink() {
        Object item = resolve("pressreader://app/search?term=climate");
        assertTrue(item instanceof DeepLinkItem.Search);
        assertEquals("climate", ((DeepLinkItem.Search) item).getInitialQuery());
    }

    @Test
    public void feedChannelLink() {
        Object item = resolve("pressreader://app/channel?bookmarkId=bm7");
        // A bookmarkId link resolves to the "Bookmarks" newsfeed with no article id, and the
        // bookmark id is the third field.
        assertEquals(new DeepLinkItem.Newsfeed("Bookmarks", null, "bm7", false), item);
    }

    @Test
    public void accountSignInLink() {
        Object item = resolve("pressreader://app/sign-in?user-name=ann&password=pw&isNewUser=1");
        assertTrue(item instanceof DeepLinkItem.Authorization);
        DeepLinkItem.Authorization auth = (DeepLinkItem.Authorization) item;
        assertEquals("ann", auth.getUsername());
        assertEquals("pw", auth.getPassword());
        assertTrue(auth.isNewUser());
    }

    @Test
    public void otherWebPageLink() {
        Object item = resolve("pressreader://app/open-web-page?url=https%3A%2F%2Fexample.org%2Fa");
        assertEquals(new DeepLinkItem.WebPage("https://example.org/a"), item);
    }

    @Test
    public void feedArticleOpenLink() {
        // An article_id on the open path resolves to the TopNews feed with that article id and no
        // bookmark.
        assertEquals(new DeepLinkItem.Newsfeed("TopNews", "a9", null, false), resolve("pressreader://app/open?article_id=a9"));
    }

    @Test
    public void documentLinkOpensStoredDocumentElseCatalog() {
        // stored the way the hub opens a document (OpenNewspaperHelper.openDocument)
        MyLibraryItem doc = OpenNewspaperHelper.getOrCreateDocument(new ContentState.Document("d42", "Report", null, null, null, null, null));
        try {
            // A document id that is stored resolves to the reader for that row. An unknown id such
            // as d43 falls back to the publications screen, which carries the id.
            assertEquals(new DeepLinkItem.Reader(doc.rowId), resolve("pressreader://app/open?document-id=d42"));
            assertEquals(new DeepLinkItem.PublicationsWithDocument("d43"), resolve("pressreader://app/open?document-id=d43"));
        } finally {
            // The document item is removed so that it does not stay in the shared library for
            // later tests.
            AppContainer.instance().getUserRepository().removeItem(doc, true);
        }
    }

    @Test
    public void purchaseLinkNeedsProductAndTrialLinkKeepsItsPath() {
        // Without a product, the purchase link produces no item. The trial link keeps its path as
        // the item's value.
        assertNull(resolve("pressreader://app/iap-purchase"));
        assertEquals(new DeepLinkItem.StartTrial("premiumtrial-details"), resolve("pressreader://app/premiumtrial-details"));
    }

    @Test
    public void sharedLinkRestrictsAppAndTurnsOffStartupLinks() {
        AppConfiguration config = AppContainer.instance().getAppConfiguration();
        // Every field the shared link or the follow-up link may change is saved here, before the
        // first resolve.
        boolean restricted = config.accessFlags.restricted;
        boolean hideNavigation = config.readerSettings.hideNavigation, allowSwipe = config.readerSettings.allowSwipe;
        boolean shareEnabled = config.shareSettings.enabled, hideToolbar = config.shareSettings.hideToolbar,
                hideMenu = config.shareSettings.hideMenu, keepScreenOn = config.shareSettings.keepScreenOn;
        try {
            // The shared link produces no item itself; its effect is the restriction and the
            // enabled share settings asserted next.
            assertNull(resolve("pressreader://app/shared"));
            assertTrue(config.accessFlags.restricted);
            assertTrue(config.shareSettings.enabled);
            // Once the app is restricted, a sign-in link with valid credentials also produces no
            // item.
            assertNull(resolve("pressreader://app/sign-in?user-name=ann&password=pw"));
        } finally {
            // the app-wide configuration as it was
            config.accessFlags.restricted = restricted;
            config.readerSettings.hideNavigation = hideNavigation;
            config.readerSettings.allowSwipe = allowSwipe;
            config.shareSettings.enabled = shareEnabled;
            config.shareSettings.hideToolbar = hideToolbar;
            config.shareSettings.hideMenu = hideMenu;
            config.shareSettings.keepScreenOn = keepScreenOn;
        }
    }

    @Test
    public void languageExitButtonAndWakelockParams() {
        AppConfiguration config = AppContainer.instance().getAppConfiguration();
        Locale locale = config.locale;
        String exit = config.readerSettings.exitButtonText;
        boolean awake = config.readerConfig.keepScreenOn;
        try {
            // "fr-CA" is split into language and country, so the locale equals new Locale("fr",
            // "CA").
            resolve("pressreader://app/news_feed?language=fr-CA&exit_button=Done&wakelock=on");
            assertEquals(new Locale("fr", "CA"), config.locale);
            assertEquals("Done", config.readerSettings.exitButtonText);
            assertTrue(config.readerConfig.keepScreenOn);
            // An empty language value clears the locale to null instead of leaving the previous
            // one in place.
            resolve("pressreader://app/news_feed?language=");
            assertNull(config.locale);
        } finally {
            config.locale = locale;
            config.save();
            config.readerSettings.exitButtonText = exit;
            config.readerConfig.keepScreenOn = awake;
        }
    }
}
