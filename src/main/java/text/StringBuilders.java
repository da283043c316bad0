package text;

/** Starts the string builders of log lines and messages. */
public final class StringBuilders {

    private StringBuilders() {
    }

    /** A builder holding text. */
    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }

    /** Tags logger for the next line and starts that line with text. */
    public static StringBuilder tagged(logging.Logger.Tree logger, String tag, String text) {
        logger.tag(tag);
        return new StringBuilder(text);
    }
}
