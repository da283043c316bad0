package homefeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.access.NetworkUtils;
import app.article2.ArticleFragment;
import app.feed2.HomeFeedAdapter;
import app.flow2.HomeFragment;
import app.nav.AppNavigator;
import app.ui4.ArticleDetailsFragment;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import testing.SavedPreferences;

/** Job "Home feed list": the home feed shows the service's feed page as cards; a card's menu button opens its menu, a tap the article pager on the feed, a related story its details. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedFragmentTest {

    private final ConnectivityManager cm = (ConnectivityManager) NetworkUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final NetworkInfo network = cm.getActiveNetworkInfo();
    private HttpServer server;
    private SavedPreferences feedToken;

    @After
    public void signOut() {
        app.di4.AppContainer.instance().serviceManager().removeService("feedsvc", true);
        if (feedToken != null) feedToken.restore();
        shadowOf(cm).setActiveNetworkInfo(network);
        if (server != null) server.stop(0);
    }

    @Test
    public void feedPageShowsCards() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = !exchange.getRequestURI().getPath().contains("TopNewsFeed/GetArticles") ? "{}"
                    : exchange.getRequestURI().getQuery().contains("token=") ? "{\"meta\":{},\"items\":[]}"
                    : "{\"meta\":{\"firstToken\":\"t0\",\"lastToken\":\"t1\"},\"items\":["
                    + "{\"id\":\"A1\",\"type\":1,\"data\":{\"id\":\"A1\",\"title\":\"Harbour reopens\",\"language\":\"en\"}},"
                    + "{\"id\":\"A2\",\"type\":1,\"data\":{\"id\":\"A2\",\"title\":\"Ferry timetable\",\"language\":\"en\"}}]}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed's offline cache holds only this test's pages (earlier tests' feeds may have left theirs).
        app.di4.AppContainer.instance().getContext().deleteFile("homefeed_cache");
        app.di4.AppContainer.instance().getContext().deleteFile("related_stories_cache");
        // The feed keeps its last page token in the container's preferences.
        feedToken = new SavedPreferences(app.di4.AppContainer.instance().getServiceRegistry().getPrefs(), "last_home_feed_token");
        Service.create("feedsvc", "Client", "http://127.0.0.1:" + server.getAddress().getPort() + "/", null,
                "ann", "42", Service.ActivationTypes.Explicit, "act");
        AppNavigator.Companion.from(activity).openNewsfeed(activity.getMainRouter(), "TopNews", null, false);
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) activity.findLastMainFragment();
        HomeFeedFragment feed = (HomeFeedFragment) home.getSmartFlow().findFlowFragment();
        RecyclerView list = feed.getRecyclerView();
        HomeFeedAdapter adapter = (HomeFeedAdapter) list.getAdapter();
        for (int i = 0; i < 150 && adapter.getArticleAt(0) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Harbour reopens", adapter.getArticleAt(0).getCaption(false).text);
        assertEquals("Ferry timetable", adapter.getArticleAt(1).getCaption(false).text);
        // A refresh (show original, a new translation) loads the first page again in place of the shown one:
        // the pager below gets the feed's two articles, not four.
        // (after the next-page request has finished: a refresh while a page loads starts nothing)
        for (int i = 0; i < 250 && adapter.loading; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        adapter.refresh(false);
        for (int i = 0; i < 500 && adapter.getArticleAt(0) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // A tap on the first card opens the article pager over the feed's articles.
        RecyclerView.ViewHolder card = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(card, 0);
        // The card's menu button opens the article's menu (its comments) over the flow.
        card.itemView.findViewById(com.evsanor.pressreader.android.hc.R.id.image_contextMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no article menu", find(activity.getSupportFragmentManager(), comments.CommentsDialogFragment.class));
        card.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The flow's router (the home screen) hosts the pager.
        ArticleFragment pager = find(activity.getSupportFragmentManager(), ArticleFragment.class);
        assertNotNull("no article pager", pager);
        assertEquals("A1", pager.getInitialArticle().id);
        assertEquals(2, pager.getArticleBinding().viewPager.getAdapter().getItemCount());

        // A page's taps go to the pager's callbacks: an article opened from the second page shows in article details.
        RecyclerView pages = (RecyclerView) pager.getArticleBinding().viewPager.getChildAt(0);
        RecyclerView.Adapter pagesAdapter = pages.getAdapter();
        RecyclerView.ViewHolder page = pagesAdapter.createViewHolder(pages, 0);
        pagesAdapter.bindViewHolder(page, 1);
        ArticleDetailsView second = (ArticleDetailsView) ((android.view.ViewGroup) page.itemView).getChildAt(0);
        second.listener.onArticleOpen(second.article);
        shadowOf(Looper.getMainLooper()).idle();
        ArticleDetailsFragment details = find(activity.getSupportFragmentManager(), ArticleDetailsFragment.class);
        assertNotNull("no article details", details);
        assertEquals("A2", details.getViewModel().getArticle().id);

        // A card with related stories (style 101): a tap on a story opens its details.
        adapter.getArticleAt(1).relatedStories = new java.util.ArrayList<>(java.util.Collections.singletonList(adapter.getArticleAt(0)));
        RecyclerView.ViewHolder related = adapter.createViewHolder(list, 101);
        adapter.bindViewHolder(related, 1);
        // The story's click is debounced against the last click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((app.feed.cards.RelatedStoriesViewHolder) related).relatedStories.storiesList.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.findLastMainFragment();
        assertTrue(String.valueOf(shown), shown instanceof ArticleDetailsFragment && shown != details);
        assertEquals("A1", ((ArticleDetailsFragment) shown).getViewModel().getArticle().id);
    }

    private static <T extends Fragment> T find(androidx.fragment.app.FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T inner = find(fragment.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }
}
