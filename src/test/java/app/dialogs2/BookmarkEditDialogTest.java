package app.dialogs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import app.access.NetworkUtils;
import app.nav.AppNavigator;
import app.reader2.Article;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job "Bookmark article into collections": the article's bookmark tool opens the bookmark edit dialog. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkEditDialogTest {

    private static final ConnectivityManager cm =
            (ConnectivityManager) NetworkUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final NetworkInfo network = cm.getActiveNetworkInfo();

    /** The service and the network outlive the test: the service goes and the network comes back. */
    @After
    public void signOut() {
        app.di4.AppContainer.instance().serviceManager().removeService("svc", true);
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    private static BookmarkEditDialog open(String tagIds) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Service.create("svc", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act");
        // Offline: the collections come from the local cache (none yet).
        activity.deleteFile(app.articlecomments.CollectionsRepository.FILE_NAME_COLLECTIONS_CACHE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Article article = new Article();
        article.id = "281474976710656";
        article.headline = "Harbour reopens";
        article.language = "en";
        if (tagIds != null) article.setTagIds(new JsonParser().parse(tagIds).getAsJsonArray());
        AppNavigator.openArticleDetails(activity.getMainRouter(), article, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The tools row the details presenter binds.
        activity.findLastMainFragment().requireView().findViewById(R.id.article_tools_block)
                .findViewById(R.id.tools_bookmark_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        BookmarkEditDialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof BookmarkEditDialog) shown = (BookmarkEditDialog) d;
        assertTrue(String.valueOf(ShadowDialog.getShownDialogs()), shown != null && shown.isShowing());
        assertEquals(View.VISIBLE, shown.bookmarksContainer.getVisibility());
        return shown;
    }

    @Test
    public void bookmarkToolOpensDialog() {
        BookmarkEditDialog dialog = open(null);
        // Nothing preselected and no label chosen yet: Save stays disabled, no deletion offered.
        assertEquals(dialog.getContext().getString(R.string.collection_save), dialog.doneButton.getText().toString());
        assertFalse(dialog.doneButton.isEnabled());
        assertEquals(View.GONE, dialog.deletionView.getVisibility());
    }

    @Test
    public void bookmarkedArticleOffersDeletion() {
        BookmarkEditDialog dialog = open("[{\"id\":\"c1\"}]");
        // In a collection already, with no label ticked: the deletion view shows and done reads Delete.
        assertEquals(View.VISIBLE, dialog.deletionView.getVisibility());
        assertEquals(dialog.getContext().getString(R.string.btn_delete), dialog.doneButton.getText().toString());
        assertTrue(dialog.doneButton.isEnabled());
    }
}
