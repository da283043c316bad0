/*
 * Groups integer constants into six public static arrays. The array references are final, but any
 * code can still change their elements.
 */
package app.ui.resources;

public final class StyleableIds {

    public static final int[] attrsGroupA = {2130969138, 2130969788};
    public static final int[] attrsGroupB = {2130969910};
    public static final int[] attrsGroupC = {2130969143, 2130969219, 2130969255, 2130969498};
    public static final int[] attrsGroupD = {2130968730, 2130968731, 2130968732};
    public static final int[] attrsGroupE = {2130968776};
    public static final int[] attrsGroupF = {2130969920};
}
