package featured2;

import java.util.ArrayList;
import java.util.List;

import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedContent;
import com.evsanor.pressreader.android.v3.featured.data.model.RecommendedPublicationsDto;

/**
 * Maps each recommended publication to its content state, one per item in input order. Null items
 * give zx.z_2.b instead of null.
 */
@fy.e_2(
   c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getRecommendedPublications$3",
   f = "DefaultFeaturedContentRepository.kt",
   l = {},
   m = "invokeSuspend"
)
public final class RecommendedPublicationsMapper extends fy.i_2 implements my.p_2 {
   public Object dto;

   public RecommendedPublicationsMapper() {
      super(0);
      throw null;
   }

   public RecommendedPublicationsMapper(int arity, dy.d_2 continuation) {
      super(arity, continuation);
   }

   @Override
   public final dy.d_2<yx.o_2> create(Object dto, dy.d_2<?> continuation) {
      // A new instance is built per call, so dto is never shared between invocations.
      RecommendedPublicationsMapper mapper = new RecommendedPublicationsMapper(2, continuation);
      mapper.dto = dto;
      return (dy.d_2<yx.o_2>) (dy.d_2) mapper;
   }

   @Override
   public final Object invoke(Object dto, Object continuation) {
      return ((RecommendedPublicationsMapper) (Object) this.create((RecommendedPublicationsDto) dto, (dy.d_2) continuation)).invokeSuspend(yx.o_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ey.a_2 state = ey.a_2.COROUTINE_SUSPENDED;
      yx.j_2.b(result);
      List<FeaturedContent.PublicationContent> items = ((RecommendedPublicationsDto) this.dto).getItems();
      Object states;
      if (items != null) {
         // Nothing is filtered here, unlike the cid filter in RecommendedPublicationsSaver, so
         // every item yields one entry.
         ArrayList mapped = new ArrayList<>(zx.r_2.h0(items));
         states = mapped;
         for (FeaturedContent.PublicationContent item : items) {
            mapped.add(item.getData().getContentState());
         }
      } else {
         states = null;
      }

      return states == null ? zx.z_2.b : states;
   }
}
