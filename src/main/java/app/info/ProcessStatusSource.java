/*
 * Contract for a process that reports whether it is enabled, whether it is running, and its status
 * text.
 */
package app.info;

public interface ProcessStatusSource {
    String getStatusText(String str);

    boolean isEnabled();

    boolean isRunning();
}
