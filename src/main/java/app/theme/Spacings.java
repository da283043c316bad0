package app.theme;

import a0.p_2;

import app.feed.holder.f_2;

import y.m0_2;

/**
 * Fixed spacing scale: 0, 2, 4, 8, 12, 16, 20, 24, 32. The names are not in size order, since
 * xTiny (4) sits between tiny (2) and small (8).
 */
public final class Spacings {
    public final float large;
    public final float medium;
    public final float none;
    public final float small;
    public final float tiny;
    public final float xMedium;
    public final float xSmall;
    public final float xTiny;
    public final float xxMedium;

    /**
     * Takes no arguments, so every instance holds the same nine values and equals every other
     * instance.
     */
    public Spacings() {
        this.none = 0;
        this.tiny = 2;
        this.xTiny = 4;
        this.small = 8;
        this.xSmall = 12;
        this.medium = 16;
        this.xMedium = 20;
        this.xxMedium = 24;
        this.large = 32;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Spacings)) {
            return false;
        }
        Spacings spacings = (Spacings) obj;
        // Fields are compared through f_2.b rather than ==. Every field must match.
        return f_2.b(this.none, spacings.none) && f_2.b(this.tiny, spacings.tiny) && f_2.b(this.xTiny, spacings.xTiny) && f_2.b(this.small, spacings.small) && f_2.b(this.xSmall, spacings.xSmall) && f_2.b(this.medium, spacings.medium) && f_2.b(this.xMedium, spacings.xMedium) && f_2.b(this.xxMedium, spacings.xxMedium) && f_2.b(this.large, spacings.large);
    }

    @Override
    public final int hashCode() {
        // Folds the fields in from none to large with multiplier 31, with large added last.
        return Float.hashCode(this.large) + m0_2.a(this.xxMedium, m0_2.a(this.xMedium, m0_2.a(this.medium, m0_2.a(this.xSmall, m0_2.a(this.small, m0_2.a(this.xTiny, m0_2.a(this.tiny, Float.hashCode(this.none) * 31, 31), 31), 31), 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        // Each call writes one value followed by the label of the next field. The last value is
        // therefore appended on its own.
        StringBuilder sb = new StringBuilder("Spacings(none=");
        p_2.b(this.none, sb, ", tiny=");
        p_2.b(this.tiny, sb, ", xTiny=");
        p_2.b(this.xTiny, sb, ", small=");
        p_2.b(this.small, sb, ", xSmall=");
        p_2.b(this.xSmall, sb, ", medium=");
        p_2.b(this.medium, sb, ", xMedium=");
        p_2.b(this.xMedium, sb, ", xxMedium=");
        p_2.b(this.xxMedium, sb, ", large=");
        sb.append((Object) f_2.c(this.large));
        sb.append(')');
        return sb.toString();
    }
}
