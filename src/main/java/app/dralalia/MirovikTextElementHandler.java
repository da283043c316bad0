/*
 * One SAX end-text listener reused for several elements: elementKind picks how the element text is
 * applied to target. A kind paired with a target of another type fails with ClassCastException.
 */
package app.dralalia;

import android.sax.EndTextElementListener;

import app.library.LibraryItemDownloader;
import app.library.MyLibraryItem;
import app.library.PdfIssue;

import app.remote.ServiceInfo;

public final class MirovikTextElementHandler implements EndTextElementListener {

   public final int elementKind;
   public final Object target;


   public MirovikTextElementHandler(int elementKind, Object target) {
      this.elementKind = elementKind;
      this.target = target;
   }

   @Override
   public final void end(String text) {
      switch(this.elementKind) {
      case 0:
         MirovikManager manager = (MirovikManager)this.target;
         // Seconds from the server become milliseconds, for example "30" becomes 30000.
         // Non-numeric text throws. The next reload is rescheduled to that interval, replacing any
         // queued one.
         manager.callIntervalMs = Integer.parseInt(text) * 1000;
         manager.handler.removeMessages(1);
         manager.handler.sendEmptyMessageDelayed(1, manager.callIntervalMs);
         break;
      case 1:
         ((LibraryItemDownloader)this.target).getPagesTask().items.add(text);
         break;
      case 2:
         MyLibraryItem item = (PdfIssue)this.target;
         // Removes every whitespace character, not just the ends.
         item.fallbackTitle = text.replaceAll("\\s", "");
         break;
      // Any kind other than 0, 1 or 2 treats target as ServiceInfo; only exactly "1" sets the
      // flag.
      default:
         ((ServiceInfo)this.target).authorizationRequired = "1".equals(text);
      }

   }
}
