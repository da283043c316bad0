package servers;

/**
 * Gives the base URL the XML service API is called on (HttpRequestHelper.serverResolver) and
 * moves on to another server when a request to the current one fails.
 */
public interface ServerResolver extends app.info.ProcessStatusSource {
    /** The full URL for a server path such as "services". */
    String resolveUrl(String path);

    /** Moves to the next server; false when there is none left to try. */
    boolean switchServer();

    /** True while a server lookup is still running; callers wait on the resolver until it ends. */
    boolean isRunning();

    /** The server client (ServerClient.pushState) asks for the URL to send to under this name. */
    @Override
    default String getStatusText(String url) {
        return resolveUrl(url);
    }

    @Override
    default boolean isEnabled() {
        return true;
    }
}
