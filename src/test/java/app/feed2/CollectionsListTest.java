/*
 * Drives an article's bookmark dialog through Robolectric while offline, against two collections
 * written to the local cache before each test. Each test starts the main activity, creates a
 * service, and opens an article's details. It then clicks the bookmark icon and picks the shown
 * BookmarkEditDialog that belongs to that activity. The dialog's list is measured and laid out by
 * hand so its rows have view holders to read and click. The @After step deletes the cache file,
 * removes the service and restores the network info captured when the test object was built.
 */
package app.feed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.access.NetworkUtils;
import app.articlecomments.CollectionsRepository;
import app.di4.AppContainer;
import app.dialogs2.BookmarkEditDialog;
import app.nav.AppNavigator;
import app.reader2.Article;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job "Bookmark article into collections": the bookmark dialog lists the stored collections under
 * "My collections" (the loader's list, a CollectionsAdapter); ticking one enables Save; a collection's
 * options button (CollectionClickListener) opens its options, whose delete takes it out of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionsListTest {

    private Context appContext;
    private final ConnectivityManager cm = (ConnectivityManager) NetworkUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final NetworkInfo network = cm.getActiveNetworkInfo();

    @Before
    public void storeCollections() {
        // Kept in a field because cleanUp needs a context to delete the cache file.
        appContext = AppContainer.getInstance().appContext;
        // Offline: the collections come from the local cache, as last fetched.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Written as "Travel" (c2) before "Recipes" (c1), while the first test expects Recipes at
        // row 1 and Travel at row 2. The tests therefore check the list's own order, not the
        // cache's order.
        CollectionsRepository.saveCollectionsCache(new JsonParser().parse(
                "[{\"id\":\"c2\",\"name\":\"Travel\",\"type\":2},{\"id\":\"c1\",\"name\":\"Recipes\",\"type\":2}]"));
    }

    @After
    public void cleanUp() {
        appContext.deleteFile(CollectionsRepository.FILE_NAME_COLLECTIONS_CACHE);
        // Removes the service that start() creates under the same name, so the next test starts
        // without it.
        AppContainer.instance().serviceManager().removeService("svc", true);
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    /**
     * A new activity is built for each call, and the service is created only after the activity
     * has gone through setup.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Service.create("svc", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act");
        return activity;
    }

    /**
     * Unwraps base contexts until it reaches this activity or a context that is not a wrapper. The
     * answer is true only if the chain leads to this activity, so shown dialogs of other
     * activities are skipped.
     */
    private static boolean ownedBy(Dialog dialog, MainActivity activity) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && context != activity) context = ((ContextWrapper) context).getBaseContext();
        return context == activity;
    }

    /**
     * Lays the list out at 1000 px wide and up to 3000 px tall, at its measured height. A
     * RecyclerView that has not been laid out has no view holders for
     * findViewHolderForAdapterPosition to return.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list;
    }

    /**
     * Depth-first search that returns the first RecyclerView found, the view itself included, or
     * null when the tree has none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static CollectionsBaseAdapter.CollectionBaseViewHolder row(RecyclerView list, int position) {
        // Returns null for a position that has no bound row, and the caller's next field access
        // then fails.
        return (CollectionsBaseAdapter.CollectionBaseViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static BookmarkEditDialog openBookmarkDialog(MainActivity activity) {
        Article article = new Article();
        article.id = "281474976710657";
        article.headline = "Markets rally";
        article.language = "en";
        AppNavigator.openArticleDetails(activity.getMainRouter(), article, null);
        // Runs the navigation so the article fragment and its view exist before its tools block is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findLastMainFragment().requireView().findViewById(R.id.article_tools_block)
                .findViewById(R.id.tools_bookmark_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof BookmarkEditDialog && d.isShowing() && ownedBy(d, activity)) return (BookmarkEditDialog) d;
        }
        // The message lists every shown dialog, which shows what opened instead.
        throw new AssertionError("no bookmark dialog: " + ShadowDialog.getShownDialogs());
    }

    @Test
    public void bookmarkDialogListsStoredCollectionsAndTicksOne() {
        MainActivity activity = start();
        BookmarkEditDialog dialog = openBookmarkDialog(activity);
        RecyclerView list = laidOut(dialog.bookmarksView);
        assertTrue(list.getAdapter() instanceof CollectionsBaseAdapter);
        // Title row, then the collections by name.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.my_collections),
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        assertEquals("Recipes", row(list, 1).checkView.getText().toString());
        assertEquals("Travel", row(list, 2).checkView.getText().toString());
        // Save starts disabled, because no collection is ticked yet.
        assertFalse(dialog.doneButton.isEnabled());

        assertTrue(list.getAdapter() instanceof CollectionsAdapter);
        // Row 1 is "Recipes", whose id is "c1".
        row(list, 1).checkView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The selection holds the collection's id, not its name.
        assertTrue(dialog.collectionState.selectedLabels.contains("c1"));
        // The list is laid out again so row 1 is rebound with its new checked state; the non-null
        // check only serves to run the layout inside the assertion.
        assertTrue(laidOut(list) != null && row(list, 1).checkView.isChecked());
        assertTrue(dialog.doneButton.isEnabled());
    }

    @Test
    public void collectionOptionsButtonOpensItsOptions() {
        MainActivity activity = start();
        BookmarkEditDialog dialog = openBookmarkDialog(activity);
        RecyclerView list = laidOut(dialog.bookmarksView);

        // Row 2 is "Travel", id "c2".
        row(list, 2).optionsView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The options view replaces the list, and its name field and selected collection are
        // filled from the clicked row.
        assertEquals(View.VISIBLE, dialog.createLabelView.getVisibility());
        assertEquals(View.GONE, dialog.labelListView.getVisibility());
        assertEquals(activity.getString(R.string.collection_options), dialog.titleView.getText().toString());
        assertEquals("Travel", dialog.labelNameLayout.getEditText().getText().toString());
        assertEquals("c2", dialog.collection.key);
    }

    @Test
    public void deletingACollectionTakesItOutOfTheList() {
        MainActivity activity = start();
        BookmarkEditDialog dialog = openBookmarkDialog(activity);
        RecyclerView list = laidOut(dialog.bookmarksView);
        // Row 1 is "Recipes" (c1), the collection that gets deleted.
        row(list, 1).optionsView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A collection of the user's own (type 2) can be deleted from its options.
        assertEquals(View.VISIBLE, dialog.deleteLabelButton.getVisibility());

        dialog.deleteLabelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog confirm = null;
        // If several matching alert dialogs are showing, the last one in the shown list is kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof androidx.appcompat.app.AlertDialog && d.isShowing() && ownedBy(d, activity)) {
                confirm = (androidx.appcompat.app.AlertDialog) d;
            }
        }
        assertNotNull("no delete prompt", confirm);
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Offline: the stored collection is dropped, the list keeps the title row and "Travel",
        // renumbered, and the dialog is back on the list.
        assertEquals(2, list.getAdapter().getItemCount());
        laidOut(list);
        assertEquals("Travel", row(list, 1).checkView.getText().toString());
        // The adapter's first item is expected to be a Collection of type 1.
        assertEquals(1, ((Collection) ((CollectionsAdapter) list.getAdapter()).getItems().get(0)).type);
        assertEquals(View.VISIBLE, dialog.labelListView.getVisibility());
        Service service = AppContainer.instance().serviceManager().getService("svc");
        // Offline, loadCollections reads the cache, so the deletion must have reached stored data,
        // not only the adapter.
        assertFalse(new CollectionsRepository().loadCollections(service).blockingGet().toString().contains("c1"));
    }
}
