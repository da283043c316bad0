package com.evsanor.pressreader.android.deeplinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import app.di4.AppContainer;
import com.evsanor.pressreader.android.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** App-scheme links resolved by the resolver MainActivity's intake uses (AppContainer.deepLinkResolver). */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkResolverTest {

    @Before
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static Object resolve(String link) {
        return AppContainer.instance().getDeepLinkResolver().get().resolveDeepLink(Uri.parse(link)).blockingGet().getValue();
    }

    @Test
    public void issueDownloadLink() {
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
}
