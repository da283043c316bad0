/*
 * Accepts every plain file and every other entry except one named exactly thumbnail.
 */
package app.cleanup;

import java.io.File;
import java.io.FileFilter;

public final class NonThumbnailFilter implements FileFilter {
   public final boolean accept(File file) {
           return file.isFile() || !file.getName().equals("thumbnail");
   }
}
