package app.textview;

import android.app.Activity;

import app.di4.AppContainer;
import app.library.MyLibraryItem;

/**
 * The html view's "documentview" command: opens the document of that id from the library
 * (stored as "doc_id_" + id, see OpenNewspaperHelper.getOrCreateDocument) in the reader.
 */
public final class OpenDocumentTask implements Runnable {
    public final TextViewDialog.JsBridge bridge;
    public final String documentId;
    public final String listIndex;

    public OpenDocumentTask(TextViewDialog.JsBridge bridge, String documentId, String listIndex) {
        this.bridge = bridge;
        this.documentId = documentId;
        this.listIndex = listIndex;
    }

    @Override
    public void run() {
        Activity activity = bridge.dialog.activity;
        MyLibraryItem item = AppContainer.instance().getUserRepository().findByIssueId("doc_id_" + documentId);
        if (item == null) {
            return;
        }
        activity.startActivity(AppContainer.instance().getProfileProvider().createIssueIntent(item, null));
    }
}
