package app.flow2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialogs2.TranslationPicker;
import app.library.MyLibraryItem;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.NewspaperViewTest;
import com.evsanor.pressreader.android.ShadowXmlParse;
import com.evsanor.pressreader.android.hc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Job "Issue in text view": the page reader's text view button opens the issue's articles in ArticleTextViewFragment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXmlParse.class)
public class ArticleTextViewFragmentTest {
    public static final String LINE = "The storm reached the coast on Tuesday night and left thousands of homes without power for days.\n";
    private final Runnable restore = NewspaperViewTest.keepState();
    private com.evsanor.pressreader.android.core.Service service;

    @After
    public void tearDown() {
        TranslationPicker.languageCatalog = null;
        TranslationPicker.defaultLocales = null;
        if (service != null) app.di4.AppContainer.instance().getPressReaderCore().getServices().remove(service);
        restore.run();
    }

    /** A stored issue whose layout archive (layout.xml with these pages, texts a1.txt...) is downloaded (flag 8). */
    public static MyLibraryItem storeIssue(String pages, String... texts) throws Exception {
        MyLibraryItem item = NewspaperViewTest.addIssue("9002");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(item.getLayoutDir()))) {
            zip.putNextEntry(new ZipEntry("layout.xml"));
            zip.write(("<issue ID=\"9002\" title=\"Daily Test\" language=\"en\" version=\"1\">" + pages + "</issue>")
                    .getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < texts.length; i++) {
                zip.putNextEntry(new ZipEntry("a" + (i + 1) + ".txt"));
                zip.write(texts[i].getBytes(StandardCharsets.UTF_8));
            }
        }
        item.stateFlags.set(item.stateFlags.get() | 8);
        return item;
    }

    public static String page(int number, String section, String articles) {
        return "<page number=\"" + number + "\" name=\"A" + number + "\" section=\"" + section
                + "\" rect=\"0 0 800 1200\" zoom_scales=\"1,2\">" + articles + "</page>";
    }

    public static String article(int id, String title) {
        return "<article AID=\"" + id + "\" region-id=\"r" + id + "\" article-key=\"k" + id + "\">"
                + (title == null ? "" : "<title><text>" + title + "</text></title>") + "<text file=\"a" + id + ".txt\"/></article>";
    }

    /** The page reader opened on a stored issue (two sections, one article), switched to text view. */
    public static ArticleTextViewFragment openTextView() throws Exception {
        return openTextView(storeIssue(page(1, "News", article(1, "Storm hits the coast")) + page(2, "Sports", ""), LINE + LINE));
    }

    /** The page reader opened on the stored issue, switched to text view. */
    public static ArticleTextViewFragment openTextView(MyLibraryItem item) throws Exception {
        NewspaperView reader = Robolectric.buildActivity(NewspaperView.class,
                app.di4.AppContainer.instance().appNavigator().createIssueIntent(item, null)).setup().get();
        // The layout loads on the io scheduler, then the reader takes it on the main looper.
        for (int i = 0; i < 100 && (reader.item.articleStore == null || reader.loadingView.getVisibility() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        reader.findViewById(R.id.icTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = reader.flowRouter.findFlowFragment();
        assertTrue(String.valueOf(top), top instanceof ArticleTextViewFragment);
        return (ArticleTextViewFragment) top;
    }

    @Test
    public void textViewButtonOpensIssueArticles() throws Exception {
        ArticleTextViewFragment textView = openTextView();
        assertNotNull(textView.getView());
        assertEquals("Daily Test", ((TextView) textView.getView().findViewById(R.id.toolbar_spinner)).getText().toString());
        // The issue's parsed article is a card of the text view's feed.
        boolean shown = false;
        for (feeditem.FeedItem row : textView.getAdapter().getItems()) {
            shown |= row.source instanceof hub.items.ArticleItem
                    && "Storm hits the coast".equals(((hub.items.ArticleItem) row.source).article.getCaption(false).text);
        }
        assertTrue(shown);
    }

    /** The more button shows the text view's tools: the translate row opens the language picker of the issue's language. */
    @Test
    public void moreButtonOffersTranslation() throws Exception {
        MyLibraryItem item = storeIssue(page(1, "News", article(1, "Storm hits the coast")) + page(2, "Sports", ""), LINE + LINE);
        item.language = "en";
        // The translation languages, as the client configuration sends them.
        TranslationPicker.languageCatalog = new app.resources.TranslationLanguages(com.google.gson.JsonParser.parseString(
                "{\"enable\":true,\"languages\":{\"en\":{\"name\":\"English\",\"pairs\":[\"fr\"]},\"fr\":{\"name\":\"French\",\"pairs\":[\"en\"]}}}").getAsJsonObject());
        TranslationPicker.defaultLocales = java.util.Collections.emptySet();
        ArticleTextViewFragment textView = openTextView(item);
        textView.requireView().findViewById(R.id.tools_more).performClick();
        app.talverex.TalveRexPopup popup = textView.getTalveRexPopup();
        assertTrue(popup.isShowing());
        android.widget.ListView list = (android.widget.ListView) popup.getContentView();
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        androidx.appcompat.app.AlertDialog picker = null;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.content.Context context = dialog.getContext();
            while (context instanceof android.content.ContextWrapper && !(context instanceof android.app.Activity)) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (context == textView.requireActivity() && dialog instanceof androidx.appcompat.app.AlertDialog) picker = (androidx.appcompat.app.AlertDialog) dialog;
        }
        assertNotNull("no language picker", picker);
        assertTrue(picker.isShowing());
        assertEquals("French", picker.getListView().getAdapter().getItem(0).toString());
    }

    /** A tap on an article's card in the page reader's text view opens the article pager at that article; back returns to the text view. */
    @Test
    public void cardTapOpensArticle() throws Exception {
        // The issue's service: the feed binds its cards only with one.
        service = new com.evsanor.pressreader.android.core.Service();
        service.setName("PressReader");
        app.di4.AppContainer.instance().getPressReaderCore().getServices().add(service);
        // A stored issue has its language; its layout articles are in it (the pager's translation badge reads it).
        MyLibraryItem item = storeIssue(page(1, "News", article(1, "Storm hits the coast")) + page(2, "Sports", ""), LINE + LINE);
        item.language = "en";
        ArticleTextViewFragment textView = openTextView(item);
        java.util.List<? extends feeditem.FeedItem> rows = textView.getAdapter().getItems();
        int position = 0;
        while (!(rows.get(position).source instanceof hub.items.ArticleItem)) position++;
        app.reader2.Article article = ((hub.items.ArticleItem) rows.get(position).source).article;
        androidx.recyclerview.widget.RecyclerView list = textView.getRecyclerView();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewspaperView reader = (NewspaperView) textView.requireActivity();
        Fragment top = reader.flowRouter.getTopChildRouter();
        assertTrue(String.valueOf(top), top instanceof app.article2.ArticleFragment);
        assertSame(article, ((app.article2.ArticleFragment) top).getInitialArticle());
        // Back goes one step, to the text view.
        reader.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(textView, reader.flowRouter.getTopChildRouter());
    }
}
