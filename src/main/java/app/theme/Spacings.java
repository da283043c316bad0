package app.theme;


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
        // Fields are compared through Float.compare rather than ==. Every field must match.
        return Float.compare(this.none, spacings.none) == 0 && Float.compare(this.tiny, spacings.tiny) == 0 && Float.compare(this.xTiny, spacings.xTiny) == 0 && Float.compare(this.small, spacings.small) == 0 && Float.compare(this.xSmall, spacings.xSmall) == 0 && Float.compare(this.medium, spacings.medium) == 0 && Float.compare(this.xMedium, spacings.xMedium) == 0 && Float.compare(this.xxMedium, spacings.xxMedium) == 0 && Float.compare(this.large, spacings.large) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in from none to large with multiplier 31, with large added last.
        return Float.hashCode(this.large) + 31 * (Float.hashCode(this.xxMedium) + 31 * (Float.hashCode(this.xMedium) + 31 * (Float.hashCode(this.medium) + 31 * (Float.hashCode(this.xSmall) + 31 * (Float.hashCode(this.small) + 31 * (Float.hashCode(this.xTiny) + 31 * (Float.hashCode(this.tiny) + 31 * Float.hashCode(this.none))))))));
    }

    @Override
    public final String toString() {
        // Each call writes one value followed by the label of the next field. The last value is
        // therefore appended on its own.
        StringBuilder sb = new StringBuilder("Spacings(none=");
        sb.append(this.none).append(".dp").append(", tiny=");
        sb.append(this.tiny).append(".dp").append(", xTiny=");
        sb.append(this.xTiny).append(".dp").append(", small=");
        sb.append(this.small).append(".dp").append(", xSmall=");
        sb.append(this.xSmall).append(".dp").append(", medium=");
        sb.append(this.medium).append(".dp").append(", xMedium=");
        sb.append(this.xMedium).append(".dp").append(", xxMedium=");
        sb.append(this.xxMedium).append(".dp").append(", large=");
        sb.append(this.large).append(".dp");
        sb.append(')');
        return sb.toString();
    }
}
