/*
 * Single-method callback that receives the Throwable when an operation fails.
 */
package callback;

public interface ErrorCallback {
    void onError(Throwable th);
}
