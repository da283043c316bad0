/*
 * Reads the TranslationLanguages.Language stored under ArticleFragment.translation from an
 * argument Bundle, giving null if the key is missing or holds another type.
 */
package app.article2;

import android.os.Bundle;

import java.io.Serializable;

import app.resources.TranslationLanguages;

public final class TranslationArgs {

    public TranslationArgs() {}

    public static Serializable getTranslation(Bundle bundle) {
        return bundle
                .getSerializable("ArticleFragment.translation", TranslationLanguages.Language.class);
    }

}
