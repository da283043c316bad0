/*
 * Captures a MyLibraryItem with an index and a payload, either passed explicitly or read from the
 * item itself when the snapshot is built; visible starts true.
 */
package app.reader.toolbar;

import app.library.MyLibraryItem;
import app.pdf.PdfFileName;

public final class ToolbarSnapshot {

    public final MyLibraryItem source;
    public final int index;

    /**
     * Typed Object because it holds either a PdfFileName or the item's download percent, depending
     * on the constructor used.
     */
    public final Object payload;

    public boolean visible = true;

    public ToolbarSnapshot(MyLibraryItem myLibraryItem, int index, PdfFileName pdfFileName) {
        this.source = myLibraryItem;
        this.index = index;
        this.payload = pdfFileName;
    }

    public ToolbarSnapshot(MyLibraryItem myLibraryItem) {
        this.source = myLibraryItem;
        this.index = myLibraryItem.stateFlags.get();
        this.payload = myLibraryItem.getDownloadPercent();
    }
}
