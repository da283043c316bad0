/*
 * Suspend lambda that reads a RecommendedPublicationsDto and returns the content state of each
 * item's data. Unlike the other lambdas here it keeps no repository: the no-argument constructor
 * builds an instance with arity 2 and no completion, and create makes a new one with the given
 * continuation and the dto. The mapped list goes back to the caller and nothing else is stored.
 */
package featured2;

import java.util.ArrayList;
import java.util.List;

import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedContent;
import com.evsanor.pressreader.android.v3.featured.data.model.RecommendedPublicationsDto;

/**
 * Maps each recommended publication to its content state, one per item in input order. Null items
 * give kotlin.collections.CollectionsKt.emptyList() instead of null.
 */
@kotlin.coroutines.jvm.internal.DebugMetadata(
   c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getRecommendedPublications$3",
   f = "DefaultFeaturedContentRepository.kt",
   l = {},
   m = "invokeSuspend"
)
public final class RecommendedPublicationsMapper extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public Object dto;

   // Arity 2 matches Function2, whose invoke takes the dto and a continuation.
   public RecommendedPublicationsMapper() {
      this(2, null);
   }

   public RecommendedPublicationsMapper(int arity, kotlin.coroutines.Continuation continuation) {
      super(arity, continuation);
   }

   @Override
   public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object dto, kotlin.coroutines.Continuation<?> continuation) {
      RecommendedPublicationsMapper mapper = new RecommendedPublicationsMapper(2, continuation);
      mapper.dto = dto;
      return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) mapper;
   }

   @Override
   public final Object invoke(Object dto, Object continuation) {
      // The argument is cast to RecommendedPublicationsDto, so any other type throws
      // ClassCastException before create runs.
      return ((RecommendedPublicationsMapper) (Object) this.create((RecommendedPublicationsDto) dto, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.coroutines.intrinsics.CoroutineSingletons state = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
      kotlin.ResultKt.throwOnFailure(result);
      List<FeaturedContent.PublicationContent> items = ((RecommendedPublicationsDto) this.dto).getItems();
      Object states;
      if (items != null) {
         // Presized to the item count, since items is a collection and collectionSizeOrDefault
         // returns its size.
         ArrayList mapped = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, 10));
         states = mapped;
         for (FeaturedContent.PublicationContent item : items) {
            mapped.add(item.getData().getContentState());
         }
      } else {
         states = null;
      }

      // Returns the list as a value, never the suspension marker, because nothing here suspends.
      return states == null ? kotlin.collections.CollectionsKt.emptyList() : states;
   }
}
