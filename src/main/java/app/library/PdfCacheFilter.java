/*
 * Accepts file names beginning with "pdf_", matched case-sensitively, whatever the directory.
 */
package app.library;

import java.io.File;
import java.io.FilenameFilter;

public final class PdfCacheFilter implements FilenameFilter {
    public PdfCacheFilter() {
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File dir, String name) {
        return name.startsWith("pdf_");
    }
}
