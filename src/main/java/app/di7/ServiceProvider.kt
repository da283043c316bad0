/*
 * A Dagger factory that builds one of two objects, chosen by the type code given at construction.
 * Type 0 asks the provided ServiceFactory for an ArticleApi. Any other value builds a PageSizer
 * for the visible page area, using a Context from the provider.
 */
package app.di7

import android.content.Context
import articles.ArticleApi
import app.component.NetworkModule
import network2.ServiceFactory
import dagger.internal.Factory
import javax.inject.Provider
import app.di4.AppContainer
import display.DisplayUtils
import article.vote.PageSizer
import dagger.internal.Preconditions

class ServiceProvider(private val target: Any, private val dependency: Provider<*>, private val type: Int) : Factory<Any?> {
    override fun get(): Any {
        // type selects which dependency this provider creates
        return when (type) {
            0 -> {
                val target = target as NetworkModule
                val serviceFactory = dependency.get() as ServiceFactory
                val api = serviceFactory.create(ArticleApi::class.java)
                // checkNotNull throws if the factory returned null, so callers never receive a
                // null ArticleApi.
                Preconditions.checkNotNull(api)
                api
            }
            else -> {
                val context = dependency.get() as Context
                // The page height is the display height minus the status bar. For example, a
                // 1080x1920 display with a 60 px bar gives PageSizer(context, 1080, 1860). The
                // display size is read through the app container's context, and the bar height
                // through the provided context.
                val point = DisplayUtils.getDisplaySize(AppContainer.instance.appContext)
                point.y -= DisplayUtils.getStatusBarHeight(context)
                PageSizer(context, point.x, point.y)
            }
        }
    }
}
