/*
 * Suspend lambda that turns a FeaturedData's items into their content items, in order, dropping
 * document entries without a PDF format. The resulting list is returned, and only its
 * ContentState.Document elements are also stored in repository through setFeaturedItems. create
 * makes a new instance per run holding the data in featuredData, which invokeSuspend reads.
 */
package featured2;

import java.util.ArrayList;
import java.util.List;

import app.content.ContentState;
import app.content.Format;
import app.featured.FeaturedData;

import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedContent;

@kotlin.coroutines.jvm.internal.DebugMetadata(
   c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getHotSpotFeaturedPublications$5",
   f = "DefaultFeaturedContentRepository.kt",
   l = {},
   m = "invokeSuspend"
)
public final class HotSpotPublicationsFilter extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public Object featuredData;
   public final DefaultFeaturedContentRepository repository;

   public HotSpotPublicationsFilter(DefaultFeaturedContentRepository repository, kotlin.coroutines.Continuation<? super HotSpotPublicationsFilter> continuation) {
      super(2, (kotlin.coroutines.Continuation) continuation);
      this.repository = repository;
   }

   @Override
   public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object featuredData, kotlin.coroutines.Continuation<?> continuation) {
      HotSpotPublicationsFilter filter = new HotSpotPublicationsFilter(this.repository, (kotlin.coroutines.Continuation) continuation);
      filter.featuredData = featuredData;
      return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) filter;
   }

   @Override
   public final Object invoke(Object data, Object continuation) {
      return ((HotSpotPublicationsFilter) (Object) this.create((FeaturedData) data, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.coroutines.intrinsics.CoroutineSingletons state = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
      kotlin.ResultKt.throwOnFailure(result);
      // featuredData must be a FeaturedData; invoke casts to it and so does this line, so any
      // other type throws ClassCastException.
      List<FeaturedContent> items = ((FeaturedData) this.featuredData).getItems();
      Object publications = null;
      if (items != null) {
         // Documents are kept only when they offer at least one PDF format; other items are always kept
         ArrayList<FeaturedContent> filtered = new ArrayList<>();
         for (FeaturedContent content : items) {
            if (content instanceof FeaturedContent.DocumentContent) {
               List<Format> formats = ((FeaturedContent.DocumentContent) content).getData().getFormats();
               // A document with null or empty formats is dropped just like one with no PDF.
               if (formats == null) {
                  continue;
               }

               if (formats.isEmpty()) {
                  continue;
               }

               int pdfCount = 0;
               for (Format format : formats) {
                  // Matches case-sensitively and exactly, so "application/PDF" or a null mime type
                  // does not count.
                  if (kotlin.text.StringsKt.equals(format.getMimeType(), "application/pdf", false)) {
                     pdfCount++;
                  }
               }

               // Only whether the count is zero matters; e.g. two PDF formats and one other give
               // 2, and the document is kept.
               if (pdfCount <= 0) {
                  continue;
               }
            }

            filtered.add(content);
         }

         // Sized to the filtered list, since collectionSizeOrDefault returns a collection's size
         // and falls back to 10 only for other iterables.
         ArrayList mapped = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(filtered, 10));
         publications = mapped;
         for (FeaturedContent content : filtered) {
            mapped.add(content.getItem());
         }
      }

      // Null items still give a non-null result, kotlin.collections.CollectionsKt.emptyList(), so callers never receive null.
      if (publications == null) {
         publications = kotlin.collections.CollectionsKt.emptyList();
      }

      // filterIsInstance keeps only ContentState.Document elements, so three returned items of
      // which two are documents store two.
      this.repository.setFeaturedItems(kotlin.collections.CollectionsKt.filterIsInstance((Iterable) publications, ContentState.Document.class));
      // Callers get the full mapped list, not the document subset given to the repository.
      return publications;
   }
}
