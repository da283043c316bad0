package app.attrs;

/**
 * Order matters, because styled-attribute lookups index this array by position.
 */
public final class AttributeIds {
    // Styleable attribute resource ids.
    public static final int[] attributeIds = new int[]{
        2130969182, 2130969788
    };
}
