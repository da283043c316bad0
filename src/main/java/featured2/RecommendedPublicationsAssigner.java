package featured2;

import java.util.List;

/**
 * Stores the fetched publication list in repository.cachedItems and returns no list itself.
 */
@fy.e_2(
   c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getRecommendedPublications$4",
   f = "DefaultFeaturedContentRepository.kt",
   l = {},
   m = "invokeSuspend"
)
public final class RecommendedPublicationsAssigner extends fy.i_2 implements my.p_2 {
   public final DefaultFeaturedContentRepository repository;
   public Object scope;

   public RecommendedPublicationsAssigner(DefaultFeaturedContentRepository repository, dy.d_2<? super RecommendedPublicationsAssigner> continuation) {
      super(2, (dy.d_2) continuation);
      this.repository = repository;
   }

   @Override
   public final dy.d_2<yx.o_2> create(Object scope, dy.d_2<?> continuation) {
      RecommendedPublicationsAssigner assigner = new RecommendedPublicationsAssigner(this.repository, (dy.d_2) continuation);
      assigner.scope = scope;
      return (dy.d_2<yx.o_2>) (dy.d_2) assigner;
   }

   @Override
   public final Object invoke(Object result, Object continuation) {
      Object value = ((yx.i_2) result).b;
      return ((RecommendedPublicationsAssigner) (Object) this.create(new yx.i_2(value), (dy.d_2) continuation)).invokeSuspend(yx.o_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ey.a_2 state = ey.a_2.COROUTINE_SUSPENDED;
      yx.j_2.b(result);
      Object value = ((yx.i_2) this.scope).b;
      List publications;
      // A yx.i_2.a_2 value counts as no list.
      if (value instanceof yx.i_2.a_2) {
         publications = null;
      } else {
         publications = (List) value;
      }

      // cachedItems is never set to null. A missing list becomes zx.z_2.b, which also replaces any
      // earlier cached items.
      List items = publications == null ? zx.z_2.b : publications;
      this.repository.cachedItems = items;
      return yx.o_2.a;
   }
}
