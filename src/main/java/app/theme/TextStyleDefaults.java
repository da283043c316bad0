package app.theme;

import i2.x_2;

import n2.e_2;
import n2.o_2;

public final class TextStyleDefaults {
    /**
     * Built once, when the class loads, from one style in Typography.typography, so that class is
     * initialised first.
     */
    public static final x_2 defaultTextStyle = x_2.a(16777179, 0L, 0L, 0L, null, Typography.typography.g, e_2.c, o_2.f, null);
}
