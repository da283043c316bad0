package app.toc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.flow2.ArticleTextViewFragment;
import app.flow2.ArticleTextViewFragmentTest;
import com.evsanor.pressreader.android.NewspaperViewTest;
import com.evsanor.pressreader.android.ShadowXmlParse;
import com.evsanor.pressreader.android.hc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** Job "Table of contents popup": the text view's TOC button shows the issue's sections and masthead title. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXmlParse.class)
public class TocPopupTest {
    private final Runnable restore = NewspaperViewTest.keepState();

    @After
    public void tearDown() {
        restore.run();
    }

    @Test
    public void tocButtonShowsIssueSections() throws Exception {
        ArticleTextViewFragment textView = ArticleTextViewFragmentTest.openTextView();
        textView.getView().findViewById(R.id.toolbar_toc).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(String.valueOf(popup), popup instanceof TocPopup && popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler);
        // Sections are read on the io scheduler, then set on the main looper.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ((TocAdapter) list.getAdapter()).getSections().size());
        assertEquals("News", ((TocAdapter) list.getAdapter()).getSections().get(0).getStartPage().sectionName);
        assertEquals("Daily Test", ((TextView) popup.getContentView().findViewById(R.id.mast_head_text)).getText().toString());
    }
}
