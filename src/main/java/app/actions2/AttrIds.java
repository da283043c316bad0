/*
 * Declares constant int arrays in named groups for use as static lookups elsewhere; nothing in
 * this class computes, reads or changes them. The final modifier fixes each array reference, not
 * the array's elements.
 */
package app.actions2;

public final class AttrIds {
    public static final int[] attrsPrimary = {2130969547};
    public static final int[] attrsSecondary = {2130968707, 2130968964, 2130969387};
    public static final int[] attrsTertiary = {2130969217};
    public static final int[] attrsQuaternary = {2130969493, 2130969788};
    public static final int[] attrsQuinary = {2130969674};
    public static final int[] attrsSenary = {2130968706, 2130968710, 2130968917, 2130969620};
    public static final int[] attrsSeptenary = {16843692, 2130968625, 2130968635, 2130968666, 2130968668,
            2130968670, 2130968671, 2130968672, 2130968682, 2130969117, 2130969139, 2130969144, 2130969146,
            2130969192, 2130969685, 2130969727, 2130969789, 2130969818};
    public static final int[] attrsOctonary = {2130969156, 2130969343, 2130969423, 2130969492, 2130969780,
            2130969781, 2130969782, 2130969923};
}
