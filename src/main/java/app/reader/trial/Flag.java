package app.reader.trial;

/**
 * Boolean flag interface
 */
public interface Flag {
    /**
     * Implementations decide where the answer comes from; callers only read it.
     */
    boolean isSet();
}
