/*
 * Accepts directories with names longer than 20 characters that contain any of the given strings
 * as a substring; files, short names and an empty list all lead to rejection.
 */
package app.cleanup;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public final class FolderNameFilter implements FileFilter {
   public final List folderNames;

   public FolderNameFilter(ArrayList folderNames) {
       this.folderNames = folderNames;
   }

   public final boolean accept(File file) {
      if (file.getName().length() > 20 && file.isDirectory()) {
         for(Object folderName : this.folderNames) {
            if (file.getName().contains((String) folderName)) {
               return true;
            }
         }
      }

      return false;
   }
}
