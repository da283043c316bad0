/*
 * Suspend lambda that writes a recommended publications result into the newspapers table and then
 * posts RecommendedPublicationsChanged through SubjectHolder. It collects the non-null cids of the
 * dto's items and picks a service: the first of the core's services when signed in,
 * ServiceHolder's otherwise. In one transaction it clears the featured flag and order of every row
 * of that service, then marks each listed cid featured with order numbers 1, 2, 3 and so on.
 */
package featured2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedContent;
import com.evsanor.pressreader.android.v3.featured.data.model.RecommendedPublicationsDto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.billing.tasks.ServiceHolder;
import app.database.NewspaperDao;
import app.di4.AppContainer;
import app.reader.toolbar.RecommendedPublicationsChanged;
import app.rx.SubjectHolder;

@kotlin.coroutines.jvm.internal.DebugMetadata(
   c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getRecommendedPublications$2",
   f = "DefaultFeaturedContentRepository.kt",
   l = {},
   m = "invokeSuspend"
)
public final class RecommendedPublicationsSaver extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final DefaultFeaturedContentRepository repository;
   public Object scope;

   public RecommendedPublicationsSaver(DefaultFeaturedContentRepository repository, kotlin.coroutines.Continuation<? super RecommendedPublicationsSaver> continuation) {
      super(2, (kotlin.coroutines.Continuation) continuation);
      this.repository = repository;
   }

   @Override
   public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object scope, kotlin.coroutines.Continuation<?> continuation) {
      RecommendedPublicationsSaver saver = new RecommendedPublicationsSaver(this.repository, (kotlin.coroutines.Continuation) continuation);
      saver.scope = scope;
      return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) saver;
   }

   @Override
   public final Object invoke(Object result, Object continuation) {
      Object value = ResultBox.value(result);
      return ((RecommendedPublicationsSaver) (Object) this.create(ResultBox.box(value), (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.coroutines.intrinsics.CoroutineSingletons state = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
      kotlin.ResultKt.throwOnFailure(result);
      Object value = ResultBox.value(this.scope);
      List cids = null;
      RecommendedPublicationsDto dto;
      // A failed result leaves the table untouched and posts nothing.
      if (value instanceof ResultBox.Failed) {
         dto = null;
      } else {
         dto = (RecommendedPublicationsDto) value;
      }

      // A plain null value is treated the same way as a failure.
      if (dto != null) {
         NewspaperDao newspaperDao = AppContainer.instance().getSessionStore();
         List<FeaturedContent.PublicationContent> items = dto.getItems();
         // With null items cids stays null, so only the clearing update runs and every title of
         // the service ends up unfeatured.
         if (items != null) {
            ArrayList<FeaturedContent.PublicationContent> withCid = new ArrayList<>();
            for (FeaturedContent.PublicationContent item : items) {
               // Items without a cid are dropped before numbering, so items A, one with no cid,
               // and B get order numbers 1 and 2.
               if (item.getData().getCid() != null) {
                  withCid.add(item);
               }
            }

            ArrayList cidList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(withCid, 10));
            for (FeaturedContent.PublicationContent item : withCid) {
               cidList.add(item.getData().getCid());
            }

            cids = cidList;
         }

         Service service;
         if (AppContainer.instance().getPressReaderCore().isSignedIn()) {
            // firstOrNull gives null for an empty service list; the getId call below then throws
            // inside the try and is handled by its catch.
            service = (Service) kotlin.collections.CollectionsKt.firstOrNull(AppContainer.instance().getPressReaderCore().getServices());
         } else {
            service = ServiceHolder.getService();
         }

         SQLiteDatabase database = AppContainer.instance().networkConfig.getWritableDatabase();
         // With no database nothing is written and no change is posted.
         if (database != null) {
            try {
               // Clear the featured flags of the service, then mark the recommended titles in order
               ContentValues values = new ContentValues();
               values.put("title_is_featured", 0);
               values.put("featured_order_num", 0);
               database.beginTransaction();
               // Clears every row of the service, including titles that stay recommended, so
               // titles dropped from the list lose their flag.
               database.update("newspapers", values, "service_id=?", new String[]{String.valueOf(service.getId())});
               if (cids != null) {
                  // The flag is set once; the same values object then only changes
                  // featured_order_num per row.
                  values.put("title_is_featured", 1);
                  int orderNumber = 1;
                  Iterator iterator = cids.iterator();

                  while(iterator.hasNext()) {
                     String cid = (String)iterator.next();
                     values.put("featured_order_num", orderNumber);
                     // A cid with no matching row updates nothing but still uses up an order
                     // number.
                     database.update("newspapers", values, "cid=? AND service_id=?", new String[]{cid, String.valueOf(service.getId())});
                     ++orderNumber;
                  }
               }

               // Without this mark, endTransaction rolls everything back.
               database.setTransactionSuccessful();
            } catch (Exception e) {
               // Any exception, from the updates or a null service, is logged; the transaction
               // ends unmarked, so clearing and marking are both rolled back, and the early return
               // skips the post.
               logging.Logger.e(e);
               return kotlin.Unit.INSTANCE;
            } finally {
               // Runs on the normal path and on the return from the catch.
               database.endTransaction();
            }

            // Posted only after a committed transaction.
            SubjectHolder.INSTANCE.post(new RecommendedPublicationsChanged());
         }
      }

      return kotlin.Unit.INSTANCE;
   }
}
