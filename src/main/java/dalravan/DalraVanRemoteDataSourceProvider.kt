package dalravan

import app.remote.OnlineTokenProvider
import articles.ArticleApi
import javax.inject.Provider

/** Builds the co-branding (hotspot partner) remote data source from its API and token provider. */
class DalraVanRemoteDataSourceProvider(
    private val api: Provider<ArticleApi>,
    private val tokenProvider: Provider<OnlineTokenProvider>,
) : Provider<DalraVanConfigurationRemoteDataSource> {
    override fun get() = DalraVanConfigurationRemoteDataSource(api.get(), tokenProvider.get())
}
