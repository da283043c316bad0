/*
 * Each instance runs one of four callbacks, chosen by the kind given at construction. Both the
 * target and the incoming value are cast to the types that kind expects, so a mismatched pairing
 * throws ClassCastException. Kind 0 reloads trial eligibility, kind 1 queues a download start, and
 * kind 2 debounces a handler message. Any other kind reports an error through the target.
 */
package app.reader.trial;

import android.os.Handler;

import app.dralalia.MirovikManager;
import app.library.MyLibraryCatalog;
import app.reader.toolbar.ToolbarVisibilityEvent;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.core.downloading.StartDownloadTask;
import errors.ErrorConsumer;
import app.access.TaskExecutor;
import functional.ValueConsumer;

public final class ActionHandler implements ValueConsumer {

    public final int kind;
    public final Object target;

    public ActionHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object arg) {
        switch (kind) {
            case 0: {
                final TrialPresenter presenter = (TrialPresenter) target;
                final ToolbarVisibilityEvent event = (ToolbarVisibilityEvent) arg;
                // Passing false becomes ResultHandler's flag, so an eligible user gets the
                // confirmation dialog again after a visibility change.
                presenter.loadEligibility(false);
                return;
            }
            case 1: {
                final DownloadService service = (DownloadService) target;
                final MyLibraryCatalog.LibraryUpdatedEvent event = (MyLibraryCatalog.LibraryUpdatedEvent) arg;
                final DownloadService.DownloadRequest request = new DownloadService.DownloadRequest((long) Integer.MIN_VALUE, true);
                TaskExecutor.DEFAULT_EXECUTOR.submit(new StartDownloadTask(service, request, false));
                return;
            }
            case 2: {
                final MirovikManager manager = (MirovikManager) target;
                final Boolean hide = (Boolean) arg;
                final Handler handler = manager.handler;
                // Nothing is posted until the status subject holds a value. Removing message 1
                // before re-posting it collapses bursts: calls at 0 ms and 100 ms yield a single
                // delivery at 350 ms.
                if (manager.statusSubject.hasValue()) {
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 250L);
                }
                return;
            }
            default: {
                final ErrorConsumer consumer = (ErrorConsumer) target;
                final Throwable it = (Throwable) arg;
                // reportError takes no argument, so the throwable is not forwarded.
                consumer.reportError();
                return;
            }
        }
    }
}
