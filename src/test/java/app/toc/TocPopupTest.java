/*
 * Drives the table-of-contents popup from an opened article text view under Robolectric. The test
 * clicks the toolbar's TOC button, takes the application's latest popup, and polls the main looper
 * until the popup's section list fills from background work. It then checks the section count, the
 * second section's name and the masthead text. Last, it binds and clicks the second row, and
 * checks that the library item's current page changes and the popup closes.
 */
package app.toc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    /**
     * keepState runs once per test instance, when the field is set, and returns a Runnable that
     * tearDown runs after the test to put back the state it captured.
     */
    private final Runnable restore = NewspaperViewTest.keepState();

    @After
    public void tearDown() {
        restore.run();
    }

    @Test
    public void tocButtonShowsIssueSections() throws Exception {
        ArticleTextViewFragment textView = ArticleTextViewFragmentTest.openTextView();
        textView.getView().findViewById(R.id.toolbar_toc).performClick();
        // The shadow returns the last popup shown in the application, so the assertion message
        // prints whatever was found ("null" if nothing) when it is not a showing TocPopup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(String.valueOf(popup), popup instanceof TocPopup && popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler);
        // Sections are read on the io scheduler, then set on the main looper.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            // The loop runs at most 100 rounds of 20 ms, about two seconds, and stops as soon as
            // the adapter has rows; if it never fills, the size check below fails.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TocAdapter sections = (TocAdapter) list.getAdapter();
        assertEquals(2, sections.getSections().size());
        assertEquals("Sports", sections.getSections().get(1).getStartPage().sectionName);
        assertEquals("Daily Test", ((TextView) popup.getContentView().findViewById(R.id.mast_head_text)).getText().toString());
        // Picking a section makes its page the issue's current one; on a phone the list closes.
        RecyclerView.ViewHolder row = sections.onCreateViewHolder(list, 0);
        // The row for position 1, the second section, is created and bound by hand, so the test
        // needs no layout pass before clicking it.
        sections.onBindViewHolder(row, 1);
        row.itemView.performClick();
        // Picking the row at index 1 must leave the library item on page 2.
        assertEquals(2, textView.getLibraryItem().currentPageNumber);
        assertFalse(popup.isShowing());
    }
}
