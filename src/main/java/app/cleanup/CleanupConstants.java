/*
 * Extends BaseConstants with a single default value of zero.
 */
package app.cleanup;

import app.ui.BaseConstants;

public final class CleanupConstants extends BaseConstants {
    public static final int DEFAULT_VALUE = 0;
}
