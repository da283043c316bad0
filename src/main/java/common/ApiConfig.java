package common;

/**
 * Which server API a request goes through. useFormApi: comments posted as a url-encoded form
 * straight to articlecomments/ (AddCommentView.submit) instead of the queued CommentSubmitTask.
 * No setting or data in this version chooses the form API, so it answers false (README flags).
 */
public final class ApiConfig {
    private ApiConfig() {
    }

    public static boolean useFormApi() {
        return false;
    }
}
