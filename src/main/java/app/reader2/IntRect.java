/*
 * Integer rectangle stored as left, top, width and height rather than right and bottom edges. It
 * can be built from four values, truncated from a RectF, or parsed from a space-separated string
 * whose tokens go through the tolerant parseCoordinate. toRect and toScaledRectF derive the right
 * and bottom edges on demand, and equals and hashCode compare all four fields by value.
 */
package app.reader2;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

public final class IntRect {
    public int height;
    public int width;
    public int left;
    public int top;

    public IntRect(final int left, final int top, final int width, final int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * The casts truncate toward zero, and width and height come from the float extent before
     * truncation; for example, left 0.5 and right 3.1 give left 0 and width 2.
     */
    public IntRect(RectF rectF) {
        left = (int) rectF.left;
        top = (int) rectF.top;
        width = (int) rectF.width();
        height = (int) rectF.height();
    }

    /**
     * Expects "left top width height" separated by single spaces, and any extra tokens are
     * ignored. Fewer than four tokens or a null string throw inside the try, so the result is
     * null. A doubled space yields an empty token, which parseCoordinate turns into 0.
     */
    public static IntRect parse(final String stringRect) {
        IntRect result = null;
        try {
            result = new IntRect();

            final String[] numbers = stringRect.split(" ");
            final String left = numbers[0];
            final String top = numbers[1];
            final String width = numbers[2];
            final String height = numbers[3];

            result.left = parseCoordinate(left);
            result.top = parseCoordinate(top);
            result.width = parseCoordinate(width);
            result.height = parseCoordinate(height);
        } catch (Exception ignored) {
            return null;
        }

        return result;
    }

    /**
     * Empty or null gives 0. "12" gives 12 and "12.9" gives 12. "12,5" fails Float.parseFloat on
     * both tries and gives 0. "3000000000" overflows Integer.parseInt, and the float fallback's
     * int cast saturates it to Integer.MAX_VALUE.
     */
    public static int parseCoordinate(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            if (value.contains(",") || value.contains(".")) {
                return (int) Float.parseFloat(value);
            } else {
                return Integer.parseInt(value);
            }
        } catch (Throwable e) {
            try {
                return (int) Float.parseFloat(value);
            } catch (Throwable ee) {
                return 0;
            }
        }
    }

    /**
     * The right and bottom edges are left + width and top + height, so (10, 20, 30, 40) becomes
     * Rect(10, 20, 40, 60).
     */
    public final Rect toRect() {
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * All four edges are multiplied by the same factor; at density 2, (10, 20, 30, 40) becomes
     * RectF(20, 40, 80, 120).
     */
    public final RectF toScaledRectF(final float scaledDensity) {
        return new RectF(
                scaledDensity * left,
                scaledDensity * top,
                scaledDensity * (left + width),
                scaledDensity * (top + height));
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IntRect intRect = (IntRect) o;
        return left == intRect.left &&
                top == intRect.top &&
                width == intRect.width &&
                height == intRect.height;
    }

    @Override
    public final int hashCode() {
        // Combines the fields that equals compares with the usual multiplier of 31, so equal
        // rectangles hash alike.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }

    /**
     * All fields start at 0; parse uses this constructor and then fills them in.
     */
    public IntRect() {
    }
}
