/*
 * Suspend lambda that stores the outcome of loading recommended publications as repository's
 * cached items. invoke passes its argument through ResultBox.value and ResultBox.box, and create
 * places that in scope of a fresh instance; invokeSuspend reads it back through ResultBox.value
 * and hands the list, or an empty one, to setCachedItems.
 */
package featured2;

import java.util.List;

@kotlin.coroutines.jvm.internal.DebugMetadata(
   c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getRecommendedPublications$4",
   f = "DefaultFeaturedContentRepository.kt",
   l = {},
   m = "invokeSuspend"
)
public final class RecommendedPublicationsAssigner extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final DefaultFeaturedContentRepository repository;
   // Set only by create, before invokeSuspend reads it.
   public Object scope;

   public RecommendedPublicationsAssigner(DefaultFeaturedContentRepository repository, kotlin.coroutines.Continuation<? super RecommendedPublicationsAssigner> continuation) {
      super(2, (kotlin.coroutines.Continuation) continuation);
      this.repository = repository;
   }

   @Override
   public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object scope, kotlin.coroutines.Continuation<?> continuation) {
      RecommendedPublicationsAssigner assigner = new RecommendedPublicationsAssigner(this.repository, (kotlin.coroutines.Continuation) continuation);
      assigner.scope = scope;
      return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) assigner;
   }

   @Override
   public final Object invoke(Object result, Object continuation) {
      Object value = ResultBox.value(result);
      return ((RecommendedPublicationsAssigner) (Object) this.create(ResultBox.box(value), (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.coroutines.intrinsics.CoroutineSingletons state = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
      // Throws only when the coroutine itself was resumed with a failure; a failed load is instead
      // checked below as a ResultBox.Failed in scope.
      kotlin.ResultKt.throwOnFailure(result);
      Object value = ResultBox.value(this.scope);
      List publications;
      // A failed result counts as no list.
      if (value instanceof ResultBox.Failed) {
         publications = null;
      } else {
         // A non-failed value must be a List or this cast throws ClassCastException; a plain null
         // passes and becomes an empty list below.
         publications = (List) value;
      }

      // cachedItems is never set to null. A missing list becomes kotlin.collections.CollectionsKt.emptyList(), which also replaces any
      // earlier cached items.
      List items = publications == null ? kotlin.collections.CollectionsKt.emptyList() : publications;
      // Stores the list object as received; no copy is made here.
      this.repository.setCachedItems(items);
      return kotlin.Unit.INSTANCE;
   }
}
