/*
 * Contract for reading the translated language code and starting a translation into a chosen
 * language.
 */
package app.talverex;

import app.resources.TranslationLanguages;

public interface TranslationCallbacks {
    String getTranslatedLanguageIso();

    void startTranslation(TranslationLanguages.Language language);
}
