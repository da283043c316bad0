/*
 * Action that runs one of two callbacks chosen by kind, so one class serves several completion
 * hooks.
 */
package app.remote;

import app.reader.toolbar.ArticleCollectionsEvent;
import app.rx.SubjectHolder;
import app.tasks.Trigger;

public final class EventRunnable implements io.reactivex.functions.Action {
   public final int kind;
   public final Object target;

   public EventRunnable(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      Object target = this.target;
      switch(kind) {
         // Kind 0 expects an article id string and posts an ArticleCollectionsEvent to
         // SubjectHolder.
         case 0:
            String articleId = (String)target;
            SubjectHolder.INSTANCE.post(new ArticleCollectionsEvent(articleId));
            break;
         // Any other kind casts target to Trigger and fires it; a target of another type throws
         // ClassCastException.
         default:
            ((Trigger)target).fire();
      }

   }
}
