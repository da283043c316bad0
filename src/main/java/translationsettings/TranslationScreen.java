package translationsettings;

/** The screen a translation preference applies to. */
public enum TranslationScreen {
    ARTICLE_DETAILS
}
