package app.di4

import app.cache.ResponseCache
import display.DisplayUtils

/** The [PublicationAdapter] component AppInitializer builds from its modules and the app component. */
class ArticleListFragmentAlt(
    val responseCache: ResponseCache,
    val displayUtils: DisplayUtils,
    override val component: AppComponent
) : PublicationAdapter
