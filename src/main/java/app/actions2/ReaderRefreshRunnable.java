package app.actions2;

import com.evsanor.pressreader.android.NewspaperView;

/**
 * Runnable that refreshes the NewspaperView's navigation panel each time it runs.
 */
public final class ReaderRefreshRunnable implements Runnable {

    public final NewspaperView view;

    public ReaderRefreshRunnable(NewspaperView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.navigationPanel.refresh();
    }
}
