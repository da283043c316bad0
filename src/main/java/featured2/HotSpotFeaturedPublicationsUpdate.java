/*
 * Suspend lambda that records the outcome of loading hot spot publications in repository's load
 * state and then runs onComplete. invoke passes its argument through ResultBox.value and
 * ResultBox.box and hands it to create, which makes a fresh instance holding it in scope, so one
 * lambda object can be run many times without sharing scope. invokeSuspend then builds a success
 * or error Resource on top of the previous load state.
 */
package featured2;

import java.util.List;

import app.access.Resource;
import app.content.ContentState;

@kotlin.coroutines.jvm.internal.DebugMetadata(
   c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getHotSpotFeaturedPublications$2",
   f = "DefaultFeaturedContentRepository.kt",
   l = {},
   m = "invokeSuspend"
)
public final class HotSpotFeaturedPublicationsUpdate extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final DefaultFeaturedContentRepository repository;
   public Object scope;
   public final kotlin.jvm.functions.Function0<kotlin.Unit> onComplete;

   public HotSpotFeaturedPublicationsUpdate(DefaultFeaturedContentRepository repository, kotlin.jvm.functions.Function0<kotlin.Unit> onComplete, kotlin.coroutines.Continuation<? super HotSpotFeaturedPublicationsUpdate> continuation) {
      super(2, (kotlin.coroutines.Continuation) continuation);
      this.repository = repository;
      this.onComplete = onComplete;
   }

   @Override
   public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object scope, kotlin.coroutines.Continuation<?> continuation) {
      HotSpotFeaturedPublicationsUpdate update = new HotSpotFeaturedPublicationsUpdate(this.repository, this.onComplete, (kotlin.coroutines.Continuation) continuation);
      update.scope = scope;
      return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) update;
   }

   @Override
   public final Object invoke(Object result, Object continuation) {
      Object value = ResultBox.value(result);
      return ((HotSpotFeaturedPublicationsUpdate) (Object) this.create(ResultBox.box(value), (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.coroutines.intrinsics.CoroutineSingletons state = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
      // Rethrows if the coroutine itself was resumed with a Kotlin failure rather than a value.
      kotlin.ResultKt.throwOnFailure(result);
      Object value = ResultBox.value(this.scope);
      List publications;
      // A failed result counts as no list, and the error branch takes its Throwable from
      // the failure.
      if (value instanceof ResultBox.Failed) {
         publications = null;
      } else {
         publications = (List) value;
      }

      DefaultFeaturedContentRepository repository = this.repository;
      Resource newState;
      // A null list, whether from a failure or from a plain null value, takes the error branch.
      if (publications != null) {
         // Success keeps the prior load state as its base and carries the list.
         newState = Resource.Companion.success(repository.getLoadState(), publications);
      } else {
         Resource loadState = repository.getLoadState();
         Throwable error = ResultBox.exceptionOf(value);
         String message;
         if (error != null) {
            message = error.getMessage();
         } else {
            message = null;
         }

         // An error without a message, or no error at all, gives an empty message, so errorFrom
         // never receives null.
         if (message == null) {
            message = "";
         }

         newState = Resource.Companion.errorFrom(loadState, message, false);
      }

      // The state is stored before onComplete runs, on both branches, so the callback already sees
      // the new Resource.
      repository.setLoadState(newState);
      this.onComplete.invoke();
      return kotlin.Unit.INSTANCE;
   }
}
