package app.ui4;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.nav.AppNavigator;
import app.reader2.Article;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "Open one article": the router's openArticleDetails shows the article in ArticleDetailsFragment. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsFragmentTest {

    @After
    public void signOut() {
        app.di4.AppContainer.instance().serviceManager().removeService("svc", true);
    }

    @Test
    public void routerShowsArticleDetails() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A signed-in account, registered as the sign-in registers it (the home feed reads the current service).
        Service.create("svc", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act");
        Article article = new Article();
        article.id = "281474976710656";
        article.headline = "Harbour reopens";
        AppNavigator.openArticleDetails(activity.getMainRouter(), article, null);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.findLastMainFragment();
        assertTrue(String.valueOf(shown), shown instanceof ArticleDetailsFragment);
        ArticleDetailsFragment details = (ArticleDetailsFragment) shown;
        assertSame(article, details.getViewModel().getArticle());
        ViewGroup frame = details.requireView().findViewById(R.id.root_frame_view);
        assertTrue(frame.getChildAt(frame.getChildCount() - 1) instanceof ArticleDetailsView);
    }
}
