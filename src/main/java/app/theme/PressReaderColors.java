package app.theme;

import a0.f1_2;

import app.text.x_2;

import m1.v_2;

/**
 * Immutable set of theme colours plus a light flag. Each colour is held as a long and is compared,
 * hashed and printed through v_2 and related helpers rather than with plain long operations.
 */
public final class PressReaderColors {
    public final long colorBackground;
    public final long colorCarouselStandoutBackground;
    public final long colorControlNormal;
    public final long colorDivider;
    public final long colorError;
    public final long colorNavigationBar;
    public final long colorOnBackground;
    public final long colorOnError;
    public final long colorOnOverlay;
    public final long colorOnPrimary;
    public final long colorOnSecondary;
    public final long colorOnSurface;
    public final long colorOverlays;
    public final long colorPrimary;
    public final long colorPrimaryVariant;
    public final long colorSecondary;
    public final long colorSecondaryVariant;
    public final long colorSurface;
    public final long colorTextSecondary;
    public final boolean isLight;

    /**
     * The nineteen colours are passed positionally, all as long. Swapping two arguments still
     * compiles but silently assigns the wrong colour. Parameter order differs from the field
     * declaration order, and equals, hashCode and toString follow the parameter order.
     */
    public PressReaderColors(boolean isLight, long colorPrimary, long colorPrimaryVariant, long colorOnPrimary, long colorSecondary, long colorSecondaryVariant, long colorOnSecondary, long colorSurface, long colorOnSurface, long colorBackground, long colorOnBackground, long colorError, long colorOnError, long colorOnOverlay, long colorOverlays, long colorControlNormal, long colorDivider, long colorTextSecondary, long colorNavigationBar, long colorCarouselStandoutBackground) {
        this.isLight = isLight;
        this.colorPrimary = colorPrimary;
        this.colorPrimaryVariant = colorPrimaryVariant;
        this.colorOnPrimary = colorOnPrimary;
        this.colorSecondary = colorSecondary;
        this.colorSecondaryVariant = colorSecondaryVariant;
        this.colorOnSecondary = colorOnSecondary;
        this.colorSurface = colorSurface;
        this.colorOnSurface = colorOnSurface;
        this.colorBackground = colorBackground;
        this.colorOnBackground = colorOnBackground;
        this.colorError = colorError;
        this.colorOnError = colorOnError;
        this.colorOnOverlay = colorOnOverlay;
        this.colorOverlays = colorOverlays;
        this.colorControlNormal = colorControlNormal;
        this.colorDivider = colorDivider;
        this.colorTextSecondary = colorTextSecondary;
        this.colorNavigationBar = colorNavigationBar;
        this.colorCarouselStandoutBackground = colorCarouselStandoutBackground;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PressReaderColors)) {
            return false;
        }
        PressReaderColors pressReaderColors = (PressReaderColors) obj;
        // Two instances are equal only if isLight and every one of the nineteen colours match.
        // Adding a colour field means adding it here, in hashCode and in toString.
        return this.isLight == pressReaderColors.isLight && v_2.c(this.colorPrimary, pressReaderColors.colorPrimary) && v_2.c(this.colorPrimaryVariant, pressReaderColors.colorPrimaryVariant) && v_2.c(this.colorOnPrimary, pressReaderColors.colorOnPrimary) && v_2.c(this.colorSecondary, pressReaderColors.colorSecondary) && v_2.c(this.colorSecondaryVariant, pressReaderColors.colorSecondaryVariant) && v_2.c(this.colorOnSecondary, pressReaderColors.colorOnSecondary) && v_2.c(this.colorSurface, pressReaderColors.colorSurface) && v_2.c(this.colorOnSurface, pressReaderColors.colorOnSurface) && v_2.c(this.colorBackground, pressReaderColors.colorBackground) && v_2.c(this.colorOnBackground, pressReaderColors.colorOnBackground) && v_2.c(this.colorError, pressReaderColors.colorError) && v_2.c(this.colorOnError, pressReaderColors.colorOnError) && v_2.c(this.colorOnOverlay, pressReaderColors.colorOnOverlay) && v_2.c(this.colorOverlays, pressReaderColors.colorOverlays) && v_2.c(this.colorControlNormal, pressReaderColors.colorControlNormal) && v_2.c(this.colorDivider, pressReaderColors.colorDivider) && v_2.c(this.colorTextSecondary, pressReaderColors.colorTextSecondary) && v_2.c(this.colorNavigationBar, pressReaderColors.colorNavigationBar) && v_2.c(this.colorCarouselStandoutBackground, pressReaderColors.colorCarouselStandoutBackground);
    }

    @Override
    public final int hashCode() {
        // The hash is seeded with isLight times 31. Each colour is then folded in with multiplier
        // 31, in constructor order, ending with colorCarouselStandoutBackground.
        int hash = x_2.a(this.colorPrimary, Boolean.hashCode(this.isLight) * 31, 31);
        int colorConstant = v_2.h;
        return Long.hashCode(this.colorCarouselStandoutBackground) + x_2.a(this.colorNavigationBar, x_2.a(this.colorTextSecondary, x_2.a(this.colorDivider, x_2.a(this.colorControlNormal, x_2.a(this.colorOverlays, x_2.a(this.colorOnOverlay, x_2.a(this.colorOnError, x_2.a(this.colorError, x_2.a(this.colorOnBackground, x_2.a(this.colorBackground, x_2.a(this.colorOnSurface, x_2.a(this.colorSurface, x_2.a(this.colorOnSecondary, x_2.a(this.colorSecondaryVariant, x_2.a(this.colorSecondary, x_2.a(this.colorOnPrimary, x_2.a(this.colorPrimaryVariant, hash, 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("PressReaderColors(isLight=");
        sb.append(this.isLight);
        sb.append(", colorPrimary=");
        // Each call writes one colour followed by the label of the next field. The last colour is
        // therefore appended separately, followed by the closing parenthesis.
        f1_2.g(this.colorPrimary, sb, ", colorPrimaryVariant=");
        f1_2.g(this.colorPrimaryVariant, sb, ", colorOnPrimary=");
        f1_2.g(this.colorOnPrimary, sb, ", colorSecondary=");
        f1_2.g(this.colorSecondary, sb, ", colorSecondaryVariant=");
        f1_2.g(this.colorSecondaryVariant, sb, ", colorOnSecondary=");
        f1_2.g(this.colorOnSecondary, sb, ", colorSurface=");
        f1_2.g(this.colorSurface, sb, ", colorOnSurface=");
        f1_2.g(this.colorOnSurface, sb, ", colorBackground=");
        f1_2.g(this.colorBackground, sb, ", colorOnBackground=");
        f1_2.g(this.colorOnBackground, sb, ", colorError=");
        f1_2.g(this.colorError, sb, ", colorOnError=");
        f1_2.g(this.colorOnError, sb, ", colorOnOverlay=");
        f1_2.g(this.colorOnOverlay, sb, ", colorOverlays=");
        f1_2.g(this.colorOverlays, sb, ", colorControlNormal=");
        f1_2.g(this.colorControlNormal, sb, ", colorDivider=");
        f1_2.g(this.colorDivider, sb, ", colorTextSecondary=");
        f1_2.g(this.colorTextSecondary, sb, ", colorNavigationBar=");
        f1_2.g(this.colorNavigationBar, sb, ", colorCarouselStandoutBackground=");
        sb.append((Object) v_2.i(this.colorCarouselStandoutBackground));
        sb.append(')');
        return sb.toString();
    }
}
