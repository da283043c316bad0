/*
 * Accepts only directories whose name is longer than 20 characters and whose absolute path matches
 * none of the given folders, compared case-insensitively; plain files and shorter names are
 * rejected.
 */
package app.cleanup;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public final class ExistingFolderFilter implements FileFilter {
   public final List folders;

   public ExistingFolderFilter(ArrayList existingFolders) {
      this.folders = existingFolders;
   }

   public final boolean accept(File file) {
           if (file.getName().length() > 20 && file.isDirectory()) {

              for(Object folder : this.folders) {
                 if (((File) folder).getAbsolutePath().equalsIgnoreCase(file.getAbsolutePath())) return false;
              }

              return true;
           }

      return false;
   }
}
