/*
 * Downloads a library document's thumbnail, cover and PDF. start2 stops for purchased items, for
 * items not pending sync while cellular data is available, and when no SmartFlowConfig has been
 * published. Otherwise, under the pending-task lock, it queues the PDF URL (config base URL plus
 * the first format's contentId) on the PdfStorage task. It then adds or removes that task
 * according to flag bit 128 and starts every pending task. PdfStorage targets the pdf file in the
 * item's base directory and deletes the item's PDF ranges on cancel.
 */
package app.document;

import app.content.ContentState;
import app.issues.SmartFlowConfig;
import app.library.LibraryItemDownloader;
import app.library.MyLibraryItem;
import app.access.NetworkUtils;
import app.access.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DocumentItemDownloader extends LibraryItemDownloader {
    public final LibraryDocument item;

    public final PdfStorage pdfDirectory;

    public DocumentItemDownloader( LibraryDocument d, TaskExecutor taskExecutorRef) {
        super(d, taskExecutorRef);
        this.pdfDirectory = new PdfStorage( this);
        this.item = d;
    }

    @Override
    public final void start2() {
        String str = "start ".concat(String.valueOf(this.item));
        logging.Logger.Tree log = logging.Logger.DEFAULT;
        log.tag("DocumentItemDownloader");
        log.d(str);
        MyLibraryItem item = this.item;
        if (item.isPurchasedFlag) {
            return;
        }
        if (!item.isSyncPending && NetworkUtils.isCellularAvailable()) {
            return;
        }
        // The config is read again inside the lock, so it must be published before start2 runs, or
        // the start is skipped with an error log.
        if (((SmartFlowConfig) SmartFlowConfig.observe().getValue()) == null) {
            log.tag("DocumentItemDownloader");
            log.e("smartFlowConfig is null");
            return;
        }
        // Synchronizing on the pending-task collection keeps the add or remove and the start loop
        // from interleaving with other code that locks the same collection.
        synchronized (getPendingTasks()) {
            // Thumbnail and cover are requested only while flag bit 4 is clear.
            if ((getFlags() & 4) == 0) {
                loadThumbnail();
                loadCover();
            }
            String prefix = ((SmartFlowConfig) SmartFlowConfig.observe().getValue()).baseUrl;
            String str2 = null;
            ArrayList arrayList = this.pdfDirectory.items;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(prefix);
            // Only the first format's contentId is appended to the base URL.
            List list = this.item.getDocument().getFormats();
            if (list != null) {
                ContentState.Document.Format format = (ContentState.Document.Format) list.get(0);
                if (format != null) {
                    str2 = format.contentId;
                }
            }
            stringBuilder.append(str2);
            arrayList.add(stringBuilder.toString());
            // 128 is also the value PdfStorage passes to its DownloadTask constructor. While bit
            // 128 is clear, the task is added once (the contains check stops duplicates); once it
            // is set, the task is removed.
            if ((getFlags() & 128) == 0) {
                if (!getPendingTasks().contains(this.pdfDirectory)) {
                    getPendingTasks().add(this.pdfDirectory);
                }
            } else {
                removeTask(this.pdfDirectory);
            }
            // Every pending task is started here, not only the PDF task.
            Iterator it = getPendingTasks().iterator();
            while (it.hasNext()) {
                ((DownloadTask) it.next()).start();
            }
        }
    }

    public final class PdfStorage extends DownloadTask {
        public final DocumentItemDownloader owner;

        public PdfStorage( DocumentItemDownloader downloader) {
            super(downloader, 128, false, 1, 60);
            this.owner = downloader;
        }

        @Override
        public final File getFile() {
            MyLibraryItem myLibraryItem = this.owner.item;
            return new File(myLibraryItem.getBaseDir(true), "pdf");
        }

        @Override
        public final void onCancel() {
            this.owner.item.deletePdfRanges();
        }
    }
}
