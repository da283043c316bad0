/*
 * Reads the ViewMode saved under ArticleFragment.mode from a Bundle, giving null when absent or of
 * another type.
 */
package app.article2;

import android.os.Bundle;

import java.io.Serializable;

import app.talverex.ViewMode;

public final class ModeArgs {

    public ModeArgs() {}

    public static Serializable getMode(Bundle bundle) {
        return bundle.getSerializable("ArticleFragment.mode", ViewMode.class);
    }

}
