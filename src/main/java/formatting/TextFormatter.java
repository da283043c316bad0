/*
 * Highlights case-insensitive matches of a search query and of each extra term with yellow
 * background spans, reached through the shared INSTANCE.
 */
package formatting;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Formats article text: the search query and its terms are highlighted in the text. */
public final class TextFormatter {
    public static final TextFormatter INSTANCE = new TextFormatter();

    private TextFormatter() {
    }

    /** start is where matching begins in text (0: the whole text). */
    public Spannable format(Context context, String text, String query, List<String> terms, int start) {
        // A null text yields an empty, unmarked result.
        final SpannableString result = new SpannableString(text == null ? "" : text);
        final List<String> words = new ArrayList<>();
        if (!TextUtils.isEmpty(query)) words.add(query);
        if (terms != null) words.addAll(terms);
        final String lower = result.toString().toLowerCase(Locale.getDefault());
        for (String word : words) {
            // Skipping empty words is needed: indexOf of an empty string matches at i again with
            // zero length, so the loop would never end.
            if (TextUtils.isEmpty(word)) continue;
            final String w = word.toLowerCase(Locale.getDefault());
            // Matches don't overlap, and a negative start counts as 0: in "aaaa", the word "aa" is
            // marked at 0 and at 2, not at 1.
            for (int i = lower.indexOf(w, Math.max(0, start)); i >= 0; i = lower.indexOf(w, i + w.length())) {
                result.setSpan(new BackgroundColorSpan(Color.YELLOW), i, i + w.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }
}
