package com.evsanor.pressreader.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.fail;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.ServerSocket;
import java.util.List;

import app.authorization.AuthorizationFragment;
import app.authorization.GeofencingPermissionFragment;
import app.di4.AppContainer;
import app.dialogs3.GiftedIssueCampaignFragment;
import app.di4.AppComponentImpl;
import app.factories.AppConfiguration;
import app.flow2.HomeFragment;
import events.EventRegistry;
import io.branch.referral.Branch;
import velmelio.VelmeLioFragment;
import app.hotspot.CyveVanFragment;
import app.ui4.MyLibraryFragment;
import app.ui4.WebViewerFragment;
import app.content.events.PublicationsSearchFragment;
import app.publications2.LocalStoreHubFragment;
import app.publications2.PublicationsListFragment;
import com.evsanor.pressreader.android.books.BookDetailsFragment;
import com.evsanor.pressreader.android.books.BooksCatalogFragment;
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem;
import com.evsanor.pressreader.android.ui.OrderFragment;
import java.util.Arrays;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.downloading.DownloadService;

/**
 * Deep-link intake of the started MainActivity: an app link of an issue in My Library. The intake
 * opens the user's start screen first (My Library, chosen in the startup panel, with an issue stored),
 * then the link's screen (jobs.md "Deep links": issue, feed, account & commerce, other links).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDeepLinkTest {
    private final Runnable restore = NewspaperViewTest.keepState();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        AppContainer.instance().getUserSettings().setUserStartActivity("MyLibrary", false);
        NewspaperViewTest.addIssue("9002");
        // A hub test's trial banner (outlives the app) would keep the start splash waiting for its answer.
        ((app.reader.trial.CompositePromoProvider) AppContainer.instance().getPromoProvider()).setActivePromo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy(); // a live activity keeps the app "started" for later tests
        restore.run();
    }

    @Test
    public void issueLinkOfStoredIssueOpensMyLibrary() throws InterruptedException {
        // an app link as the Branch callback and NotificationEventHandler hand it in
        main.get().handleIntentData(new Intent(Intent.ACTION_VIEW, Uri.parse("pressreader://app/open?cid=9002&date=20261216")));
        Fragment last = null;
        for (int i = 0; i < 100 && (last == null || last.getArguments().getString("cid") == null); i++) {
            Thread.sleep(20); // the resolver answers on a worker thread, the intake on the main looper
            ShadowLooper.idleMainLooper();
            List<Fragment> shown = main.get().getRouterFragment().fragments();
            last = shown.isEmpty() ? null : shown.get(shown.size() - 1);
        }
        assertEquals(MyLibraryFragment.class, last.getClass());
        assertEquals("9002", last.getArguments().getString("cid"));
        assertEquals("20261216", last.getArguments().getString("date"));
    }

    /** Hands the link in as the Branch callback does; waits for a screen of that class in the activity's fragments. */
    private Fragment open(String link, Class<?> screen) throws InterruptedException {
        main.get().handleIntentData(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        return waitFor(screen);
    }

    private Fragment waitFor(Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            Fragment shown = find(main.get().getSupportFragmentManager().getFragments(), screen);
            if (shown != null) return shown;
        }
        fail("no " + screen.getSimpleName() + " " + tree(main.get().getSupportFragmentManager().getFragments()));
        return null;
    }

    private static String tree(List<Fragment> fs) {
        StringBuilder b = new StringBuilder("[");
        for (Fragment f : fs) b.append(f.getClass().getSimpleName()).append(f.getArguments()).append(tree(f.getChildFragmentManager().getFragments())).append(", ");
        return b.append("]").toString();
    }

    private static Fragment find(List<Fragment> fragments, Class<?> screen) {
        for (Fragment f : fragments) {
            Fragment found = screen.isInstance(f) ? f : find(f.getChildFragmentManager().getFragments(), screen);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Purchase and trial links are read by the hub of editions without the new catalog; the user has notifications off
     * and a current service (registered the way the program registers one; the paywall loads its plans).
     */
    private Bundle openInHub(String link) throws InterruptedException {
        AppConfiguration config = AppContainer.instance().getAppConfiguration();
        NotificationManager manager = (NotificationManager) ((AppComponentImpl) EventRegistry.component)
                .getStringResolver().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        boolean catalogEnabled = config.catalog.enabled, featureCatalog = config.features.catalogEnabled;
        boolean notificationsEnabled = manager.areNotificationsEnabled();
        config.catalog.enabled = config.features.catalogEnabled = false;
        notifications.setNotificationsEnabled(false);
        AppContainer.instance().serviceManager().setCurrentService(Service.create("lnk10", "Reader",
                "http://localhost/", null, "ann", "1", Service.ActivationTypes.Explicit, "act-1"));
        bindDownloads();
        try {
            return open(link, VelmeLioFragment.class).getArguments();
        } finally {
            config.catalog.enabled = catalogEnabled;
            config.features.catalogEnabled = featureCatalog;
            notifications.setNotificationsEnabled(notificationsEnabled);
            AppContainer.instance().serviceManager().removeService("lnk10", false);
        }
    }

    /** Screens that bind the download service: Robolectric hands its own binder to clients. */
    private void bindDownloads() {
        shadowOf(main.get().getApplication()).setComponentNameAndServiceForBindService(new ComponentName(main.get(), DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(new Intent()));
    }

    @Test
    public void purchaseLinkOpensPaywallForProduct() throws InterruptedException {
        // no server answers the product lookup, so the hub opens the paywall for that product
        Bundle args = openInHub("pressreader://app/iap-purchase?product-id=p1");
        assertEquals("p1", args.getString("product_id"));
        assertTrue(args.getBoolean("is_long"));
    }

    @Test
    public void trialLinkWithoutEligibilityOpensPaywall() throws InterruptedException {
        // no server answers the eligibility request: the user counts as not eligible, and premium is offered instead
        Bundle args = openInHub("pressreader://app/premiumtrial-try");
        assertTrue(args.getBoolean("is_long"));
        assertNull(args.getString("product_id"));
    }

    @Test
    public void feedArticleLinkFromWidgetOpensHomeWithArticle() throws InterruptedException {
        Bundle args = open("pressreader://app/news_feed?articleId=a77&fromWidget=true", HomeFragment.class).getArguments();
        assertEquals("a77", args.getString("articleId"));
        assertTrue(args.getBoolean("from_widget"));
    }

    @Test
    public void signInLinkOpensSignInWithItsFields() throws InterruptedException {
        Bundle args = open("pressreader://app/sign-in?user-name=ann&password=pw&authKey=k1&provider=google&isNewUser=1", AuthorizationFragment.class).getArguments();
        assertEquals("ann", args.getString("username"));
        assertEquals("k1", args.getString("auth_key"));
        assertEquals("google", args.getString("provider"));
        assertTrue(args.getBoolean("is_new_user"));
    }

    @Test
    public void campaignLinkShowsCampaign() throws InterruptedException {
        assertEquals("-1", open("pressreader://app/campaign?id=-1", GiftedIssueCampaignFragment.class).getArguments().getString("id"));
    }

    @Test
    public void giftLinkOpensHomeWithGift() throws InterruptedException {
        Bundle args = open("pressreader://app/issue_gift?cid=c1&bookmarkId=b1&campaignId=77", HomeFragment.class).getArguments();
        assertEquals("77", args.getString("campaignId"));
        assertEquals("c1", args.getString("cid"));
        assertEquals("b1", args.getString("bookmarkId"));
    }

    @Test
    public void hotspotMapLinkOpensMap() throws InterruptedException {
        assertEquals("cafe", open("pressreader://app/hotspot_map?search=cafe&northEastLat=1.5", CyveVanFragment.class).getArguments().getString("search"));
    }

    @Test
    public void linkIntoRunningAppOpensItsScreen() throws Exception {
        // the link goes to a new Branch session; Branch's error answer (its server here a closed loopback port) hands it on
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Branch.setAPIUrl("https://localhost:" + port + "/");
        try {
            MainActivity activity = main.get();
            // the start's own Branch session (online) answers first: its answer would handle any intent
            for (int i = 0; i < 400 && activity.getTimeoutRunnable() != null && activity.getHandler().hasCallbacks(activity.getTimeoutRunnable()); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pressreader://app/hotspot_map?search=tea")));
            assertEquals("tea", waitFor(CyveVanFragment.class).getArguments().getString("search"));
        } finally {
            Branch.setAPIUrl(null);
        }
    }

    @Test
    public void findHotspotLinkAsksForLocation() throws InterruptedException {
        open("pressreader://app/find-hotspot", GeofencingPermissionFragment.class);
    }
    @Test
    public void catalogLinksOpenCatalogBooksAndSearch() throws InterruptedException {
        bindDownloads();
        // no current service: the catalog link opens the local store hub with the link's filter
        Bundle catalog = open("pressreader://app/publications?country=ca&type=newspaper", LocalStoreHubFragment.class).getArguments();
        assertEquals("ca", catalog.getString("countrycode"));
        assertEquals("newspaper", catalog.getString("publication_type"));
        assertEquals(Arrays.asList("countrycode", "publication_type"), Arrays.asList(catalog.getStringArray("sequence")));
        open("pressreader://app/books", BooksCatalogFragment.class);
        assertEquals("b42", open("pressreader://app/books/b42", BookDetailsFragment.class).getArguments().getString("book_id"));
        assertTrue(open("pressreader://app/books?author=7", PublicationsListFragment.class).getArguments().containsKey("filter"));
        open("pressreader://app/search?term=climate", PublicationsSearchFragment.class);
    }

    @Test
    public void orderLinkOfIssueNotStoredOpensOrder() throws InterruptedException {
        bindDownloads();
        Bundle args = open("pressreader://app/order?cid=7001&date=20261215&forceDownload=1", OrderFragment.class).getArguments();
        assertEquals("7001", args.getString("new_order_cid"));
        assertEquals("20261215", args.getString("new_order_date"));
    }

    @Test
    public void intakeTakesUniversalPrLinkAndParcelledLinks() throws InterruptedException {
        // an https universal link is mapped to the app's own link first
        assertEquals("cafe", open("https://www.pressreader.com/hotspot/map?search=cafe", CyveVanFragment.class).getArguments().getString("search"));
        // pr_link names the link to open inside another one
        assertEquals("b5", open("pressreader://app/go?pr_link=books/b5", BookDetailsFragment.class).getArguments().getString("book_id"));
        // a link handed over as a parcelled item (widget, notifications) in a new intent
        main.newIntent(new Intent().putExtra("openDeeplink", new DeepLinkItem.WebPage("https://example.org/w")));
        assertEquals("https://example.org/w", waitFor(WebViewerFragment.class).getArguments().getString("WEB_URL"));
    }

    @Test
    public void webPageLinkOpensPageViewer() throws InterruptedException {
        Bundle args = open("pressreader://app/open-web-page?url=https%3A%2F%2Fexample.org%2Fa", WebViewerFragment.class).getArguments();
        assertEquals("https://example.org/a", args.getString("WEB_URL"));
    }
}
