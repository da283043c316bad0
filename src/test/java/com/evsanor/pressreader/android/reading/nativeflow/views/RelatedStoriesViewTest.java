/*
 * Runs a local HTTP server on a free loopback port and points a new service, and the shared feed,
 * at it. Any path containing GetItems gets one article R1, and every other path gets an empty JSON
 * object. The test opens an article whose related list names R1 and waits for the related list to
 * fill. It checks the story's title, advances the looper clock, taps the story and expects a new
 * article details screen for R1. After the test the feed gets its previous service back, the
 * service is removed and the server is stopped.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.homefeed.ArticleSource;
import app.homefeed.FeedFactory;
import app.nav.AppNavigator;
import app.reader2.Article;
import app.ui4.ArticleDetailsFragment;
import app.xml.ArticleParser;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "Related / similar stories": an article's related list is fetched and shown under it; a tap opens the story. */
@RunWith(RobolectricTestRunner.class)
public class RelatedStoriesViewTest {

    /**
     * Kept in fields so the after-hook can stop the server and give the shared feed back its
     * earlier service, even when the test fails midway.
     */
    private HttpServer server;
    private Service feedService;

    @After
    public void signOut() {
        FeedFactory.INSTANCE.getFeed().service = feedService;
        app.di4.AppContainer.instance().serviceManager().removeService("svc", true);
        // Null when the test failed before the server was created.
        if (server != null) server.stop(0);
    }

    @Test
    public void relatedStoriesShowAndOpen() throws Exception {
        // Port 0 lets the OS pick a free port; the actual port is read back from the server's
        // address when the service is created.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Routing is by path only: a request whose path contains GetItems gets the related
            // article payload, and any other request gets a 200 with {}.
            String body = exchange.getRequestURI().getPath().contains("GetItems")
                    ? "{\"Articles\":[{\"Id\":\"R1\",\"ArticleId\":\"R1\",\"Title\":\"Ferry timetable\",\"Blocks\":[],\"Rate\":0,\"Language\":\"en\"}]}" : "{}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The declared length is the UTF-8 byte count rather than the string length, so it
            // matches the bytes written.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Service service = Service.create("svc", "Client", "http://127.0.0.1:" + server.getAddress().getPort() + "/", null,
                "ann", "42", Service.ActivationTypes.Explicit, "act");
        // The feed that fetches related stories is chosen once, at its first use (in this JVM, maybe an earlier test's service).
        ArticleSource feed = FeedFactory.INSTANCE.getFeed();
        feedService = feed.service;
        // The feed's earlier service is saved first, then replaced, so this test's fetches go to
        // the local server whichever service the feed picked at first use.
        feed.service = service;
        Article article = ArticleParser.parseArticle(new JsonParser().parse(
                "{\"id\":\"A1\",\"title\":\"Harbour reopens\",\"language\":\"en\",\"related\":[{\"id\":\"R1\"}]}").getAsJsonObject());
        AppNavigator.openArticleDetails(activity.getMainRouter(), article, null);
        shadowOf(Looper.getMainLooper()).idle();
        ArticleDetailsFragment details = (ArticleDetailsFragment) activity.findLastMainFragment();
        ViewGroup frame = details.requireView().findViewById(R.id.root_frame_view);
        // The details view is taken as the frame's last child.
        ArticleDetailsView view = (ArticleDetailsView) frame.getChildAt(frame.getChildCount() - 1);
        // Waits up to 100 rounds of 20 ms plus a looper pass for the background fetch to add a
        // row; if none arrives, the child-count assertion below fails.
        for (int i = 0; i < 100 && view.relatedStories.storiesList.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, view.relatedStories.getVisibility());
        assertEquals(1, view.relatedStories.storiesList.getChildCount());
        View story = view.relatedStories.storiesList.getChildAt(0);
        assertEquals("Ferry timetable", ((TextView) story.findViewById(R.id.related_title)).getText().toString());
        // The story's click is debounced against the clock's first second.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        story.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.findLastMainFragment();
        assertTrue(String.valueOf(shown), shown instanceof ArticleDetailsFragment && shown != details);
        // The new screen's article headline is checked against the id R1, not against the row's
        // displayed title.
        assertEquals("R1", ((ArticleDetailsFragment) shown).getViewModel().getArticle().headline);
    }
}
