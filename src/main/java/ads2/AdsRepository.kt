package ads2

import android.content.Context
import app.analytics2.BackgroundTask
import app.factories.AppConfiguration
import com.evsanor.pressreader.android.core.ServiceManager
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class AdsRepository(
    val context: Context,
    appConfig: AppConfiguration,
    serviceManager: ServiceManager
) {

    val tag = javaClass.simpleName
    
    // Ad units by placement
    private val adCache = BehaviorSubject.createDefault<Map<ArticlePlacement, List<AdUnit>>>(emptyMap())
    
    /**
     * The cache is filled only when ads are enabled; otherwise it stays an empty map and lookups
     * return null or an empty list.
     */
    init {
        // Check if ads are enabled
        if (appConfig.adsConfig().isAdsEnabled) {
            SingleFromCallable<Map<ArticlePlacement, List<AdUnit>>>(BackgroundTask(3, this) as java.util.concurrent.Callable<Map<ArticlePlacement, List<AdUnit>>>)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    ConsumerSingleObserver<Map<ArticlePlacement, List<AdUnit>>>(
                        { adMap: Map<ArticlePlacement, List<AdUnit>> ->
                            // Store the ad units in cache
                            adCache.onNext(adMap)
                        },
                        { error: Throwable ->
                            val forest = logging.Logger.DEFAULT
                            // The error is logged under the repository's simple class name.
                            forest.tag(javaClass.simpleName)
                            forest.e(error)
                        }
                    )
                )
        }
    }
    
    /**
     * Find an ad unit for a specific placement and position
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : AdUnit> findAd(placement: ArticlePlacement, position: AdPosition): T? {
        // Only the first unit at that position is returned; null when the placement has none.
        return adCache.value?.get(placement)?.firstOrNull { it.position == position } as? T
    }
    
    /** The banner unit at that placement and position; null when there is none. */
    fun getBannerAd(placement: ArticlePlacement, position: AdPosition): AdUnit.BannerAd? = findAd(placement, position)

    /** The hub's names: the unit at a placement and position, and a placement's inline units. */
    fun getAd(placement: ArticlePlacement, position: AdPosition): AdUnit? = findAd(placement, position)

    fun getInlineAds(placement: ArticlePlacement): List<AdUnit.InlineAd> = getInlineAdsIfExists(placement)

    /**
     * Get all inline ads for a given placement
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : AdUnit> getInlineAdsIfExists(placement: ArticlePlacement): List<T> {
        // Each element is cast to T unchecked; an unknown placement yields an empty list, not
        // null.
        return adCache.value?.get(placement)
            ?.filter { it.position == AdPosition.INLINE }
            ?.map { it as T } ?: emptyList()
    }
}
