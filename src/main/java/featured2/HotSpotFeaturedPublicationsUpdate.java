package featured2;

import java.util.List;

import app.access.Resource;
import app.content.ContentState;

/**
 * Writes the outcome of a hot-spot fetch into repository.loadState, then runs onComplete.
 */
@fy.e_2(
   c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getHotSpotFeaturedPublications$2",
   f = "DefaultFeaturedContentRepository.kt",
   l = {},
   m = "invokeSuspend"
)
public final class HotSpotFeaturedPublicationsUpdate extends fy.i_2 implements my.p_2 {
   public final DefaultFeaturedContentRepository repository;
   public Object scope;
   public final my.a_2<yx.o_2> onComplete;

   public HotSpotFeaturedPublicationsUpdate(DefaultFeaturedContentRepository repository, my.a_2<yx.o_2> onComplete, dy.d_2<? super HotSpotFeaturedPublicationsUpdate> continuation) {
      super(2, (dy.d_2) continuation);
      this.repository = repository;
      this.onComplete = onComplete;
   }

   @Override
   public final dy.d_2<yx.o_2> create(Object scope, dy.d_2<?> continuation) {
      HotSpotFeaturedPublicationsUpdate update = new HotSpotFeaturedPublicationsUpdate(this.repository, this.onComplete, (dy.d_2) continuation);
      update.scope = scope;
      return (dy.d_2<yx.o_2>) (dy.d_2) update;
   }

   @Override
   public final Object invoke(Object result, Object continuation) {
      Object value = ((yx.i_2) result).b;
      // Each call rewraps the value in a fresh instance, so the scope field is never shared
      // between invocations.
      return ((HotSpotFeaturedPublicationsUpdate) (Object) this.create(new yx.i_2(value), (dy.d_2) continuation)).invokeSuspend(yx.o_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ey.a_2 state = ey.a_2.COROUTINE_SUSPENDED;
      yx.j_2.b(result);
      Object value = ((yx.i_2) this.scope).b;
      List publications;
      // A yx.i_2.a_2 value counts as no list, and the error branch takes its Throwable from
      // yx.i_2.a.
      if (value instanceof yx.i_2.a_2) {
         publications = null;
      } else {
         publications = (List) value;
      }

      DefaultFeaturedContentRepository repository = this.repository;
      Resource newState;
      if (publications != null) {
         newState = Resource.success(repository.loadState, publications);
      } else {
         Resource<List<ContentState>> loadState = repository.loadState;
         Throwable error = yx.i_2.a(value);
         String message;
         if (error != null) {
            message = error.getMessage();
         } else {
            message = null;
         }

         // errorFrom always receives a non-null message, even when there is no throwable or it has
         // no message.
         if (message == null) {
            message = "";
         }

         newState = Resource.errorFrom(loadState, message, false);
      }

      // The state is stored before onComplete runs, so the callback observes the new loadState.
      repository.loadState = newState;
      this.onComplete.invoke();
      return yx.o_2.a;
   }
}
