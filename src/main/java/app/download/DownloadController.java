/*
 * Lets callers start or stop one download by its row id.
 */
package app.download;

public interface DownloadController {
    void startDownload(long rowId);
    void stopDownload(long rowId);
}
