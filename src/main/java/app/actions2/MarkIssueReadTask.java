/*
 * Sets isOwnedFlag on the view's current library item and returns Unit. It saves the item and
 * posts a LibraryUpdatedEvent only when the flag actually changes.
 */
package app.actions2;

import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;
import com.evsanor.pressreader.android.NewspaperView;
import app.rx.SubjectHolder;
import kotlin.Unit;
import app.storage.LibraryStorage;

import java.util.concurrent.Callable;

public final class MarkIssueReadTask implements Callable {
    private final NewspaperView view;

    public MarkIssueReadTask(NewspaperView view) {
        this.view = view;
    }

    @Override
    public final Object call() {
        MyLibraryItem myLibraryItem = this.view.item;
        // When the flag is already true, nothing is saved or posted, so repeated calls cause no
        // storage writes or events.
        if (true != myLibraryItem.isOwnedFlag) {
            myLibraryItem.isOwnedFlag = true;
            LibraryStorage.save(myLibraryItem);
            SubjectHolder.INSTANCE.post(new MyLibraryCatalog.LibraryUpdatedEvent());
        }
        return Unit.INSTANCE;
    }
}
