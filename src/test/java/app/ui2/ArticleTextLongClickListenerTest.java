/*
 * Long-presses a paragraph of an opened article and checks the text menu's Copy, Select all and
 * Share entries under Robolectric. openArticle starts MainActivity, registers the "svc" service,
 * gives the article two text blocks, opens it through AppNavigator and returns the article view's
 * text column. paragraph finds the pressed TextView by its text, shownMenu finds the menu dialog
 * owned by this test's activity, and labels and click read and drive that dialog's ListView. The
 * share test also starts a local HTTP server whose JSON reply supplies the link. signOut removes
 * the service and stops any server after each test.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.nav.AppNavigator;
import app.reader2.Article;
import app.reader2.TextBlock;
import app.ui4.ArticleDetailsFragment;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.view.ArticleText;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.xml.ArticleParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job "Copy / select article text": in an opened article a long press on a paragraph shows the
 * copy / select all / share menu (ArticleTextLongClickListener -> ContextMenuDialog with
 * ArticleMenuClickListener).
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTextLongClickListenerTest {

    /**
     * This text is both the first block's content and the key paragraph() matches on, and every
     * expected clipboard and share text is built around it.
     */
    private static final String PARAGRAPH = "The harbour reopens on Monday after two weeks of repairs.";

    private MainActivity activity;
    private HttpServer server;

    @After
    public void signOut() {
        // Removing "svc" after each test undoes the Service.create call in openArticle, so the
        // next test registers it afresh.
        app.di4.AppContainer.instance().serviceManager().removeService("svc", true);
        // Only the share test creates a server, so it is null in the other tests; stop(0) closes
        // it without waiting for open exchanges.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Opens an article with two paragraphs the way the router does and returns its text column. */
    private ArticleText openArticle() {
        // This article has no issue, and the overload is given a null service URL.
        Article article = new Article();
        article.id = "281474976710656";
        article.headline = "Harbour reopens";
        return openArticle(article, null);
    }

    private ArticleText openArticle(Article article, String serviceUrl) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // serviceUrl becomes the service's address; the share test passes the local server's URL
        // here, so the service's direct-link request goes to that server.
        Service.create("svc", "Client", serviceUrl, null, "ann", "42", Service.ActivationTypes.Explicit, "act");
        article.language = "en";
        // A fresh mutable list replaces the blocks, with PARAGRAPH first and a second, shorter
        // paragraph, so the text column holds two paragraph views.
        article.blocks = new ArrayList<>(Arrays.asList(new TextBlock(PARAGRAPH), new TextBlock("Ferries return in June.")));
        AppNavigator.openArticleDetails(activity.getMainRouter(), article, null);
        // Idling the main looper runs the posted navigation work, so the fragment is attached
        // before findLastMainFragment reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ArticleDetailsFragment details = (ArticleDetailsFragment) activity.findLastMainFragment();
        ViewGroup frame = details.requireView().findViewById(R.id.root_frame_view);
        // The article view is taken to be the root frame's last child; if something else lies on
        // top, the cast throws ClassCastException.
        ArticleDetailsView view = (ArticleDetailsView) frame.getChildAt(frame.getChildCount() - 1);
        return view.textContainer;
    }

    private TextView paragraph(ArticleText text) {
        // Each child is checked, and only a TextView whose text equals PARAGRAPH matches; the
        // error reports the child count when none does.
        for (int i = 0; i < text.getChildCount(); i++) {
            if (text.getChildAt(i) instanceof TextView && PARAGRAPH.equals(((TextView) text.getChildAt(i)).getText().toString())) {
                return (TextView) text.getChildAt(i);
            }
        }
        throw new AssertionError("no paragraph view in " + text.getChildCount() + " children");
    }

    private static Context unwrap(Context context) {
        // Dialog contexts can be wrappers around the activity, so base contexts are followed until
        // MainActivity or a context that is not a ContextWrapper, and that last context is
        // returned.
        while (!(context instanceof MainActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The text menu shown in this test's activity. */
    private ContextMenuDialog shownMenu() {
        // If several showing menus belong to this activity, the last one in the shown-dialog list
        // wins; matching by activity identity skips menus shown by other activities.
        ContextMenuDialog found = null;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ContextMenuDialog && dialog.isShowing() && unwrap(dialog.getContext()) == activity) {
                found = (ContextMenuDialog) dialog;
            }
        }
        assertNotNull("no text menu in this activity", found);
        return found;
    }

    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Labels are the string forms of the adapter's items, so they compare directly with
            // names such as "Copy".
            labels.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return labels;
    }

    private static void click(ListView list, int position) {
        // The item view comes from getView with no recycled view, and position doubles as the id;
        // idling afterwards lets posted work from the click finish before assertions.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressShowsCopySelectAllShare() {
        ArticleText text = openArticle();
        // The long press posts the menu, so the looper is idled before shownMenu looks for it.
        paragraph(text).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ContextMenuDialog menu = shownMenu();
        assertEquals(Arrays.asList("Copy", "Select all", "Share"), labels(menu.listView));
    }

    @Test
    public void copyPutsParagraphAndCopyrightOnClipboard() {
        ArticleText text = openArticle();
        paragraph(text).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ContextMenuDialog menu = shownMenu();
        // Position 0 is Copy, by the order the first test asserts.
        click(menu.listView, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        assertEquals(PARAGRAPH + "\n\nCopyright " + year + ". Sent by a reader. This article is for personal use only.", copied);
        // Copy closes the menu.
        assertFalse(menu.isShowing());
    }

    @Test
    public void selectAllMakesTextSelectableAndLeavesCopyShare() {
        ArticleText text = openArticle();
        TextView paragraph = paragraph(text);
        // Paragraphs start unselectable, so the checks after Select all show a change.
        assertFalse(paragraph.isTextSelectable());
        paragraph.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ContextMenuDialog menu = shownMenu();
        // Position 1 is Select all; every TextView child, not only the pressed one, and the title
        // must become selectable.
        click(menu.listView, 1);
        for (int i = 0; i < text.getChildCount(); i++) {
            if (text.getChildAt(i) instanceof TextView) {
                assertTrue("paragraph " + i, ((TextView) text.getChildAt(i)).isTextSelectable());
            }
        }
        assertTrue(text.getTitleView().isTextSelectable());
        // Unlike Copy, Select all keeps the menu open and shrinks it to two entries.
        assertTrue(menu.isShowing());
        assertEquals(Arrays.asList("Copy", "Share"), labels(menu.listView));

        // The shorter menu's Copy still copies the long-pressed paragraph.
        click(menu.listView, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith(PARAGRAPH + "\n\nCopyright "));
        assertFalse(menu.isShowing());
    }

    @Test
    public void shareSendsParagraphWithArticleLink() throws Exception {
        // The service answers the article's direct-link request.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The server was bound to port 0, so the system picks a free port, read back with
        // getAddress().getPort() when the service URL is built.
        server.createContext("/", exchange -> {
            // Every path answers 200 with a JSON body whose "url" field becomes the shared link;
            // the declared length equals the body's byte count.
            byte[] body = "{\"url\":\"https://example.com/a1\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The parsed article carries an issue with a newspaper name and date; the share text's
        // first line is that name followed by the date written as month name, day and year.
        Article article = ArticleParser.parseArticle(new JsonParser().parse("{\"id\":\"A1\",\"title\":\"Harbour reopens\","
                + "\"issue\":{\"issueVer\":1,\"date\":\"2026-12-16T00:00:00\",\"newspaper\":{\"name\":\"Daily Test\",\"cid\":\"9001\"}}}")
                .getAsJsonObject());
        // The issue is in the reader's library under the signed-in service, which the article view reads.
        article.issue.publication = new app.library.MyLibraryItem();
        article.issue.publication.serviceName = "svc";
        ArticleText text = openArticle(article, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        paragraph(text).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 is Share, so the three-entry menu must be showing.
        click(shownMenu().listView, 2);

        Intent chooser;
        // Started intents are taken in order and any that is not a chooser is skipped; when none
        // are left the call returns null and the assertion ends the loop.
        do {
            chooser = shadowOf(activity).getNextStartedActivity();
            assertNotNull("no share chooser started", chooser);
        } while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        // The chooser carries the SEND intent in EXTRA_INTENT; its text is the title line, the
        // paragraph and the server's URL, separated by blank lines.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Daily Test December 16, 2026\n\n" + PARAGRAPH + "\n\nhttps://example.com/a1",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
