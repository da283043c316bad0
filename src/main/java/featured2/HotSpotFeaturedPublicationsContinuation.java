package featured2;

// Suspension state of DefaultFeaturedContentRepository.getHotSpotFeaturedPublications
@fy.e_2(
   c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository",
   f = "DefaultFeaturedContentRepository.kt",
   l = {64},
   m = "getHotSpotFeaturedPublications"
)
public final class HotSpotFeaturedPublicationsContinuation extends fy.c_2 {
   public DefaultFeaturedContentRepository savedRepository;
   public my.a_2 savedOnComplete;
   public Object result;
   public int suspendFlags;
   public final DefaultFeaturedContentRepository repository;

   public HotSpotFeaturedPublicationsContinuation(DefaultFeaturedContentRepository repository, dy.d_2<? super HotSpotFeaturedPublicationsContinuation> continuation) {
      super((dy.d_2) continuation);
      this.repository = repository;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Stores the delivered value before re-entering the repository method.
      this.result = result;
      // Sets the sign bit of suspendFlags, then calls back with a null section and this object as
      // the continuation argument.
      this.suspendFlags |= Integer.MIN_VALUE;
      return this.repository.getHotSpotFeaturedPublications(null, this);
   }
}
