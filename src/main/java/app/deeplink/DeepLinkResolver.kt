/*
 * Maps an incoming web link to an internal Uri wrapped in an RxJava Single. Every query parameter
 * of the link is copied into a fresh builder. Path patterns are then tried in a fixed order:
 * hotspot map, @profile feed, catalog, country/publication, article, campaign. Catalog and
 * publication matches call the current service and finish the Uri in CatalogFilterMapper or
 * OpenPublicationUriMapper, with an error fallback. The other matches complete at once.
 */
package app.deeplink

import android.net.Uri
import app.di4.AppContainer
import catalog.ActionMapper
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileMapper2
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver as DeepLinkNavigator
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import java.util.regex.Pattern

class DeepLinkResolver(private val navigator: DeepLinkNavigator) : (Uri) -> Any {

    /**
     * The return type is Any, but every branch returns a Single, so callers must cast.
     */
    override fun invoke(deepLink: Uri): Any {
        val builder = Uri.Builder()
        // getQueryParameter gives only the first value, so a key repeated in the link is copied
        // once with its first value.
        for (key in deepLink.queryParameterNames) {
            builder.appendQueryParameter(key, deepLink.getQueryParameter(key))
        }
        val path = deepLink.path
        // This is checked first because "/hotspot/map" would also match the publication pattern,
        // as country hotspot and publication map.
        if ("/hotspot/map".equals(path, ignoreCase = true)) {
            builder.path("hotspot_map")
            return Single.just(builder.build())
        } else if (path != null) {
            // "/@jdoe/news" gives profileId=jdoe and bookmarkId=news, while "/@jdoe" gives an
            // empty bookmarkId; unlike the other patterns this one is case-sensitive.
            val articleFeedPattern = Pattern.compile("/@([^/]+)/?(.*)").matcher(path)
            if (articleFeedPattern.matches()) {
                builder.path("channel")
                    .appendQueryParameter("profileId", articleFeedPattern.group(1))
                    .appendQueryParameter("bookmarkId", articleFeedPattern.group(2))
                return Single.just(builder.build())
            }
            // This must run before the publication pattern, which would also match "/catalog/x".
            val matcherCatalogue = Pattern.compile("/catalog/?(.*)", Pattern.CASE_INSENSITIVE).matcher(path)
            if (matcherCatalogue.matches()) {
                builder.path("publications")
                val catalogPath = matcherCatalogue.group(1)
                // "/catalog" or "/catalog/" yields the plain publications link without a server
                // lookup.
                if (catalogPath == null || catalogPath.length == 0) {
                    return Single.just(builder.build())
                }
                val service = AppContainer.instance.serviceManager.getCurrentService()
                val navigationPathBuilder = ApiRequest(service, "catalog/navigationpath")
                navigationPathBuilder.addParameter("prefer", "Category")
                navigationPathBuilder.addParameter("pathUri", catalogPath)
                val request = navigationPathBuilder.execute()
                val navigationPathSingle = SingleMap(request, CatalogFilterMapper(builder))
                // A failure from the request or from the mapper is replaced by the value from
                // ActionMapper(2, builder), and the builder already holds the publications path.
                return SingleOnErrorReturn<Any?>(navigationPathSingle, ActionMapper(2, builder), null)
            }
            // "/ca/paper/123" resolves country ca and publication paper; group 3 is later read by
            // OpenPublicationUriMapper as a date.
            val publicationMatcher = Pattern.compile("/([^/]+)/([^/]+)/?([^/]*)/?(textview)?", Pattern.CASE_INSENSITIVE).matcher(path)
            if (publicationMatcher.matches()) {
                val service = AppContainer.instance.serviceManager.getCurrentService()
                val routeBuilder = ApiRequest(
                    service,
                    "client/route/publication/ResolveByCountryAndPublicationName"
                )
                routeBuilder.addParameter("country", publicationMatcher.group(1))
                routeBuilder.addParameter("publication", publicationMatcher.group(2))
                val routeRequest = routeBuilder.execute()
                val routeSingle = SingleMap(routeRequest, OpenPublicationUriMapper(builder, publicationMatcher))
                // Errors are replaced by the value from ProfileMapper2(5, builder).
                return SingleOnErrorReturn<Any?>(routeSingle, ProfileMapper2(5, builder), null)
            }
            // This is reached only when the publication pattern fails, for example with the four
            // segments of "/a/b/1/2"; only the fourth segment becomes articleId.
            val articleMatcher = Pattern.compile("/([^/]+)/([^/]+)/(\\d+)/(\\d+)", Pattern.CASE_INSENSITIVE).matcher(path)
            if (articleMatcher.matches()) {
                builder.path("news_feed")
                builder.appendQueryParameter("articleId", articleMatcher.group(4))
                return Single.just(builder.build())
            }
            val campaignMatcher = Pattern.compile("/campaign/?(.*)", Pattern.CASE_INSENSITIVE).matcher(path)
            if (campaignMatcher.matches()) {
                builder.path("campaign")
                builder.appendQueryParameter("id", campaignMatcher.group(1))
                return Single.just(builder.build())
            }
        }
        // With a null or unmatched path, the link carries only the copied query parameters and no
        // path.
        return Single.just(builder.build())
    }
}
