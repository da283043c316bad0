package com.evsanor.pressreader.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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

import java.util.List;

import app.authorization.AuthorizationFragment;
import app.authorization.GeofencingPermissionFragment;
import app.di4.AppContainer;
import app.dialogs3.GiftedIssueCampaignFragment;
import app.flow2.HomeFragment;
import app.hotspot.CyveVanFragment;
import app.ui4.MyLibraryFragment;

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
        for (int i = 0; i < 150; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            Fragment shown = find(main.get().getSupportFragmentManager().getFragments(), screen);
            if (shown != null) return shown;
        }
        fail(link + " showed no " + screen.getSimpleName() + " " + tree(main.get().getSupportFragmentManager().getFragments()));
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

    @Test
    public void feedArticleLinkFromWidgetOpensHomeWithArticle() throws InterruptedException {
        Bundle args = open("pressreader://app/news_feed?articleId=a77&fromWidget=true", HomeFragment.class).getArguments();
        assertEquals("a77", args.getString("articleId"));
        assertTrue(args.getBoolean("from_widget"));
    }

    @Test
    public void signInLinkOpensSignInWithItsFields() throws InterruptedException {
        Bundle args = open("pressreader://app/sign-in?user-name=ann&password=pw&authKey=k1&provider=google", AuthorizationFragment.class).getArguments();
        assertEquals("ann", args.getString("username"));
        assertEquals("k1", args.getString("auth_key"));
        assertEquals("google", args.getString("provider"));
        assertEquals("false", args.getString("is_new_user"));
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
    public void findHotspotLinkAsksForLocation() throws InterruptedException {
        open("pressreader://app/find-hotspot", GeofencingPermissionFragment.class);
    }
}
