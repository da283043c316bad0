package app.document;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.book.OpenNewspaperHelper;
import app.content.ContentState;
import app.di4.AppContainer;
import app.download.DownloadManager;
import app.library.MyLibraryItem;
import com.evsanor.pressreader.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A library document handed to the download manager (as the sync worker's LibraryDownloadTask does) gets the
 * document downloader; no document download settings are published (no server), so no PDF address is built or queued.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentItemDownloaderTest {

    @Test
    public void storedDocumentGetsDocumentDownloaderThatWaitsForConfig() {
        Robolectric.buildActivity(MainActivity.class).setup();
        MyLibraryItem doc = OpenNewspaperHelper.getOrCreateDocument(new ContentState.Document("d77", "Report", null, null, null, null, null));
        try {
            DownloadManager manager = new DownloadManager();
            manager.enqueue(doc);
            DocumentItemDownloader downloader = (DocumentItemDownloader) manager.tasksById.get(doc.getDownloadedBytes());
            assertSame(doc, downloader.item);
            manager.enqueue(doc);
            assertSame(downloader, manager.tasksById.get(doc.getDownloadedBytes()));
            assertTrue(downloader.pdfDirectory.items.isEmpty());
            assertFalse(downloader.getPendingTasks().contains(downloader.pdfDirectory));
        } finally {
            AppContainer.instance().getUserRepository().removeItem(doc, true);
        }
    }
}
