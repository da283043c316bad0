package flow;

import translation.Translator;

/**
 * An article view that can show its article in another language.
 */
public interface TranslatableView {

    /** Shows the article in the given language. */
    void loadArticleLanguage(Translator.Language language);

    /** The ISO code of the translation shown, or null for the original. */
    String getTranslatedLanguageIso();
}
