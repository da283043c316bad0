package dialogs;

import com.evsanor.pressreader.android.core.downloading.DownloadService;

import io.reactivex.functions.Consumer;

/**
 * Receives connection state changes (true = connected). Kind 2 hands them to a DownloadService,
 * which starts the pending downloads once the connection is back.
 */
public final class ConnectionConsumer implements Consumer<Boolean> {

    public final int kind;
    public final Object target;

    public ConnectionConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Boolean connected) {
        if (kind == 2) {
            ((DownloadService) target).startDownloads(Boolean.TRUE.equals(connected));
        }
    }
}
