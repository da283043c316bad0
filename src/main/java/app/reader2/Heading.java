/*
 * Holds a heading's title, with null turned into an empty string and the first character
 * upper-cased, plus a text size and a list of line rectangles; every instance shares one static
 * Paint.
 */
package app.reader2;

import android.graphics.Paint;

import java.util.ArrayList;

public final class Heading {

    public static final Paint paint = new Paint();
    public final ArrayList<android.graphics.Rect> lines = new ArrayList<>();
    public float textSize;
    public String title;

    public Heading(String title) {
        if (title == null) {
            title = "";
        }
        this.title = title;

        // Capitalize title
        if (title.length() > 0) {
            // A one-character title is upper-cased whole, so "x" becomes "X", while "news" becomes
            // "News".
            if ((title.length()) > 1) {
                this.title = title.substring(0, 1).toUpperCase()
                        + title.substring(1);
            } else this.title = title.toUpperCase();
        }
    }
}
