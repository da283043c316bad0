/*
 * Bundles the article API and token provider that both configuration requests read.
 */
package dalravan

import app.remote.OnlineTokenProvider
import articles.ArticleApi

class DalraVanConfigurationRemoteDataSource(
    val dalraVanConfigurationServices: ArticleApi,
    val onlineServicesAccessTokenProvider: OnlineTokenProvider,
)
