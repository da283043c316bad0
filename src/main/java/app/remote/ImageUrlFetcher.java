/*
 * Supplies base URLs for images and thumbnails per service as RxJava Singles. Each lookup runs its
 * callable on the io scheduler and falls back to fixed defaults on error. The result is then
 * shared through SubjectCache under a key built from the service name.
 */
package app.remote;

import com.evsanor.pressreader.android.core.Service;

import app.actions2.BackgroundFetchCallable;
import app.adapters.RxFunction;
import app.rx.SubjectCache;
import app.tasks.IndexedCallable;

import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import kotlin.collections.CollectionsKt;

import java.util.List;

public final class ImageUrlFetcher {
   /**
    * Subscribers receive the empty string until some other value is pushed.
    */
   public static final BehaviorSubject<String> imageBaseSubject = BehaviorSubject.createDefault("");
   public static final List<String> thumbnailBaseUrls = CollectionsKt.listOf("https://cdn-img.example/content/docserver/getimage.aspx");

   public static final Single<String> fetchImageUrls(Service service) {
      IndexedCallable request = new IndexedCallable(1, service);
      // The cache key is the service name plus "/getImagesUrls". A null service gives
      // "null/getImagesUrls", because StringBuilder appends null as text.
      return new SingleFromCallable<>(request).subscribeOn(Schedulers.io())
            .onErrorReturnItem("https://cdn-res.example/res/en-us/g3/t259784075/images/")
            .compose(SubjectCache.forKey((new StringBuilder()).append((String) (service != null ? service.getName() : null)).append("/getImagesUrls").toString()));
   }

   public static final SingleMap fetchThumbnailUrls(Service service) {
      BackgroundFetchCallable request = new BackgroundFetchCallable(2, service);
      // On error the fixed thumbnailBaseUrls list stands in, and it is cached under the name plus
      // "/getThumbnailUrls".
      Single base = new SingleFromCallable<>(request).subscribeOn(Schedulers.io())
            .onErrorReturnItem(thumbnailBaseUrls)
            .compose(SubjectCache.forKey((new StringBuilder()).append((String) (service != null ? service.getName() : null)).append("/getThumbnailUrls").toString()));
      // The resulting list of bases is then mapped by an RxFunction built on
      // RandomPicker.INSTANCE.
      RxFunction mapper = new RxFunction<>(1, RandomPicker.INSTANCE);
      return new SingleMap<>(base, mapper);
   }
}
