package app.theme;

import a0.s_2;

import i2.x_2;

import n2.e_2;
import n2.o_2;

import r0.q1_2;

public final class Typography {
    /**
     * Fifteen styles passed to q1_2 by position, so reordering them changes which slot gets which
     * style. Each line height exceeds its size by 4 to 8; for example, 57 gets 64. The eighth,
     * ninth and last three styles use o_2.d, and the rest use o_2.c.
     */
    public static final q1_2 typography = new q1_2(new x_2(s_2.y(57), o_2.c, e_2.b, s_2.x(-0.25), s_2.y(64), 16645977), new x_2(s_2.y(45), o_2.c, e_2.b, s_2.y(0), s_2.y(52), 16645977), new x_2(s_2.y(36), o_2.c, e_2.b, s_2.y(0), s_2.y(44), 16645977), new x_2(s_2.y(32), o_2.c, e_2.b, s_2.y(0), s_2.y(40), 16645977), new x_2(s_2.y(28), o_2.c, e_2.b, s_2.y(0), s_2.y(36), 16645977), new x_2(s_2.y(24), o_2.c, e_2.b, s_2.y(0), s_2.y(32), 16645977), new x_2(s_2.y(22), o_2.c, e_2.b, s_2.y(0), s_2.y(28), 16645977), new x_2(s_2.y(16), o_2.d, e_2.b, s_2.x(0.15), s_2.y(24), 16645977), new x_2(s_2.y(14), o_2.d, e_2.b, s_2.x(0.1), s_2.y(20), 16645977), new x_2(s_2.y(16), o_2.c, e_2.b, s_2.x(0.5), s_2.y(24), 16645977), new x_2(s_2.y(14), o_2.c, e_2.b, s_2.x(0.25), s_2.y(20), 16645977), new x_2(s_2.y(12), o_2.c, e_2.b, s_2.x(0.4), s_2.y(16), 16645977), new x_2(s_2.y(14), o_2.d, e_2.b, s_2.x(0.1), s_2.y(20), 16645977), new x_2(s_2.y(12), o_2.d, e_2.b, s_2.x(0.5), s_2.y(16), 16645977), new x_2(s_2.y(11), o_2.d, e_2.b, s_2.x(0.5), s_2.y(16), 16645977));
}
