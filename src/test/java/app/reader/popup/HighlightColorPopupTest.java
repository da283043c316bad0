/*
 * Drives HighlightColorPopup directly on a reader activity opened for an empty Book. The popup
 * holds a fixed highlight "h1" over the text "red fox". Each listener callback is recorded in
 * `sent`. tap clicks a swatch by its child index in the colour container and returns the newest
 * recorded result. One test starts from colour 1 and taps swatches 1 and 2 in turn; the other
 * starts with no colour, taps swatch 0, then presses search.
 */
package app.reader.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import app.book.model.HighlightColor;
import app.book.model.HighlightColors;
import app.books2.Book;
import app.nav.AppNavigator;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.publications.books.BookReaderActivity;
import io.jalbetix.androidsdk.publication.Locator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "Book highlights": the colour popup's taps add, change or remove a highlight; its search sends the text. */
@RunWith(RobolectricTestRunner.class)
public class HighlightColorPopupTest {
    /**
     * This list holds both HighlightResult objects and search strings, in the order they arrive.
     * JUnit creates a new instance for each test, so the list starts empty every time.
     */
    private final List<Object> sent = new ArrayList<>();

    private HighlightColorPopup open(HighlightColor color) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = AppNavigator.Companion.from(main).createReaderIntent(new Book(), false);
        BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
        // The locator carries only the href; start and end of the highlight are the same locator.
        Locator at = new Locator("OEBPS/ch1.xhtml", null, null, null, null, null, null);
        // The colour argument sets the case. A null colour stands for a fresh selection, and a
        // colour stands for an existing highlight.
        return new HighlightColorPopup(reader, new HighlightColorPopup.HighlightData("h1", "red fox", at, at, color),
                new HighlightColorPopup.HighlightListener() {
                    @Override public void onResult(HighlightColorPopup.HighlightResult result) { sent.add(result); }
                    @Override public void onTextChanged(String text) { sent.add(text); }
                });
    }

    private HighlightColorPopup.HighlightResult tap(HighlightColorPopup popup, int swatch) {
        ((ViewGroup) popup.getContentView().findViewById(R.id.color_container)).getChildAt(swatch).performClick();
        // The cast expects the newest entry to be a result. If the click sent nothing, the method
        // returns an earlier entry or throws when the list is empty.
        return (HighlightColorPopup.HighlightResult) sent.get(sent.size() - 1);
    }

    @Test
    public void existingHighlightTapOwnColourRemovesOtherChanges() {
        // The test relies on the container's children following the order of
        // HighlightColors.getColors(), so swatch 1 is the highlight's own colour.
        HighlightColorPopup popup = open(HighlightColors.INSTANCE.getColors().get(1));
        HighlightColorPopup.HighlightResult removed = tap(popup, 1);
        assertTrue(removed instanceof HighlightColorPopup.HighlightResult.Removed);
        // A removal still returns a value, with its colour set to the "none" colour's hex code.
        assertEquals(HighlightColor.Companion.getNone().getHexColorCode(), removed.getValue().getColor());
        // The second tap, on swatch 2, reuses the same popup; because that colour differs from the
        // highlight's own, the result is a change.
        HighlightColorPopup.HighlightResult changed = tap(popup, 2);
        assertTrue(changed instanceof HighlightColorPopup.HighlightResult.Changed);
        assertEquals("#90CAF9", changed.getValue().getColor());
    }

    @Test
    public void newSelectionTapAddsAndSearchSendsText() {
        HighlightColorPopup popup = open(null);
        HighlightColorPopup.HighlightResult added = tap(popup, 0);
        assertTrue(added instanceof HighlightColorPopup.HighlightResult.Added);
        assertEquals("h1", added.getValue().getId());
        popup.getContentView().findViewById(R.id.search_text_view).performClick();
        // The search sends the selected text URL-encoded, so the space becomes %20.
        assertEquals("red%20fox", sent.get(sent.size() - 1));
        // After the search, the popup has cleared its listener.
        assertNull(popup.getListener());
    }
}
