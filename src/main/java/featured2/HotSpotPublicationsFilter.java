package featured2;

import java.util.ArrayList;
import java.util.List;

import app.content.ContentState;
import app.content.Format;
import app.featured.FeaturedData;

import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedContent;

/**
 * Filters the featured data, maps the kept entries to their items and returns that list;
 * repository.featuredItems is derived from it.
 */
@fy.e_2(
   c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getHotSpotFeaturedPublications$5",
   f = "DefaultFeaturedContentRepository.kt",
   l = {},
   m = "invokeSuspend"
)
public final class HotSpotPublicationsFilter extends fy.i_2 implements my.p_2 {
   public Object featuredData;
   public final DefaultFeaturedContentRepository repository;

   public HotSpotPublicationsFilter(DefaultFeaturedContentRepository repository, dy.d_2<? super HotSpotPublicationsFilter> continuation) {
      super(2, (dy.d_2) continuation);
      this.repository = repository;
   }

   @Override
   public final dy.d_2<yx.o_2> create(Object featuredData, dy.d_2<?> continuation) {
      HotSpotPublicationsFilter filter = new HotSpotPublicationsFilter(this.repository, (dy.d_2) continuation);
      filter.featuredData = featuredData;
      return (dy.d_2<yx.o_2>) (dy.d_2) filter;
   }

   @Override
   public final Object invoke(Object data, Object continuation) {
      return ((HotSpotPublicationsFilter) (Object) this.create((FeaturedData) data, (dy.d_2) continuation)).invokeSuspend(yx.o_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ey.a_2 state = ey.a_2.COROUTINE_SUSPENDED;
      yx.j_2.b(result);
      List<FeaturedContent> items = ((FeaturedData) this.featuredData).getItems();
      Object publications = null;
      if (items != null) {
         // Documents are kept only when they offer at least one PDF format; other items are always kept
         ArrayList<FeaturedContent> filtered = new ArrayList<>();
         for (FeaturedContent content : items) {
            if (content instanceof FeaturedContent.DocumentContent) {
               List<Format> formats = ((FeaturedContent.DocumentContent) content).getData().getFormats();
               // A document with null or empty formats is dropped, the same as one with no PDF
               // format.
               if (formats == null) {
                  continue;
               }

               if (formats.isEmpty()) {
                  continue;
               }

               int pdfCount = 0;
               for (Format format : formats) {
                  // A format counts only when d10.p_2.Z matches its MIME type against
                  // application/pdf.
                  if (d10.p_2.Z(format.getMimeType(), "application/pdf", false)) {
                     pdfCount++;
                  }
               }

               if (pdfCount <= 0) {
                  continue;
               }
            }

            filtered.add(content);
         }

         // Each kept entry maps to getItem, keeping the input order.
         ArrayList mapped = new ArrayList<>(zx.r_2.h0(filtered));
         publications = mapped;
         for (FeaturedContent content : filtered) {
            mapped.add(content.getItem());
         }
      }

      // Null items still give a non-null result, zx.z_2.b, so callers never receive null.
      if (publications == null) {
         publications = zx.z_2.b;
      }

      // featuredItems is derived with ContentState.Document.class, while the returned value is the
      // whole mapped list.
      this.repository.featuredItems = zx.u_2.q0((Iterable) publications, ContentState.Document.class);
      return publications;
   }
}
