package app.remote;

import com.evsanor.pressreader.android.core.Service;

import app.actions2.BackgroundFetchCallable;
import app.catalog.CatalogMapper;
import app.rx.SubjectCache;
import app.tasks.IndexedCallable;

import java.util.List;

public final class ImageUrlFetcher {
   public static final vx.a_2<String> imageBaseSubject = vx.a_2.r("");
   public static final List<String> thumbnailBaseUrls = androidx.activity.v_2.y("https://cdn-img.example/content/docserver/getimage.aspx");

   /**
    * The cache key is the service name plus "/getImagesUrls". A null service gives the key
    * "null/getImagesUrls".
    */
   public static final yw.s_2<String> fetchImageUrls(Service service) {
      IndexedCallable request = new IndexedCallable(1, service);
      return new lx.p_2<>(request).p(ux.a_2.c)
            .k("https://cdn-res.example/res/en-us/g3/t259784075/images/")
            .g(SubjectCache.forKey((new StringBuilder()).append(service != null ? service.getName() : null).append("/getImagesUrls").toString()));
   }

   /**
    * The cache key uses the service name plus "/getThumbnailUrls". The cached list is then mapped
    * through CatalogMapper with RandomPicker.
    */
   public static final lx.r_2 fetchThumbnailUrls(Service service) {
      BackgroundFetchCallable request = new BackgroundFetchCallable(2, service);
      yw.s_2 base = new lx.p_2<>(request).p(ux.a_2.c)
            .k(thumbnailBaseUrls)
            .g(SubjectCache.forKey((new StringBuilder()).append(service != null ? service.getName() : null).append("/getThumbnailUrls").toString()));
      CatalogMapper mapper = new CatalogMapper(1, RandomPicker.INSTANCE);
      return new lx.r_2<>(base, mapper);
   }
}
