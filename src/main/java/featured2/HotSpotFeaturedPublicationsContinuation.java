/*
 * Holds the locals of a suspended getHotSpotFeaturedPublications call on repository. When the
 * coroutine resumes, invokeSuspend saves the result and calls that method again with a null
 * section, passing this object as its continuation.
 */
package featured2;

// Suspension state of DefaultFeaturedContentRepository.getHotSpotFeaturedPublications
@kotlin.coroutines.jvm.internal.DebugMetadata(
   c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository",
   f = "DefaultFeaturedContentRepository.kt",
   l = {64},
   m = "getHotSpotFeaturedPublications"
)
public final class HotSpotFeaturedPublicationsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   public DefaultFeaturedContentRepository savedRepository;
   public kotlin.jvm.functions.Function0 savedOnComplete;
   public Object result;
   public int suspendFlags;
   public final DefaultFeaturedContentRepository repository;

   public HotSpotFeaturedPublicationsContinuation(DefaultFeaturedContentRepository repository, kotlin.coroutines.Continuation<? super HotSpotFeaturedPublicationsContinuation> continuation) {
      super((kotlin.coroutines.Continuation) continuation);
      this.repository = repository;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets bit 31 and keeps the other bits, e.g. flags 1 become 1 | Integer.MIN_VALUE, which is
      // -2147483647.
      this.suspendFlags |= Integer.MIN_VALUE;
      return this.repository.getHotSpotFeaturedPublications(null, this);
   }
}
