package flowui;

import translation.Translator;

/**
 * A flow whose articles can be shown in another language.
 */
public interface TranslatableFlow {

    /** The ISO code the flow is shown in, or null for the articles' own languages. */
    String getTranslatedLanguageIso();

    /** Shows the flow in the translation's language. */
    void showTranslation(Translator.Result translation);

    /** Asks for the flow in the given language. */
    default void translate(Translator.Language language) {
        showTranslation(new Translator.Result(language.iso));
    }
}
