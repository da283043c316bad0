/*
 * Builds one of two objects on demand, picked by kind, which the constructor used fixes. The
 * no-argument constructor takes the shared BookmarkMapperFactory, CommentMapperFactory and
 * ReadingHistoryMapperFactory instances as its three providers, and get() then builds a
 * PublicationListMapper from their mappers. The three-argument constructor stores a ServiceManager
 * provider and a Gson provider, and get() builds an AnnotationApi from them. Each get() call asks
 * the providers again and returns a new object.
 */
package app.mapper3

import app.annotations.AnnotationApi
import app.di4.AppComponent2 as AppComponent
import app.di4.ServiceModule
import app.factory.BookmarkMapper
import app.factory.BookmarkMapperFactory
import app.factory.CommentMapper
import app.factory.CommentMapperFactory
import app.factory.ReadingHistoryMapper
import app.factory.ReadingHistoryMapperFactory
import com.google.gson.Gson
import com.evsanor.pressreader.android.core.ServiceManager
import javax.inject.Provider


// kind 0 builds a PublicationListMapper, kind 1 an AnnotationApi
class MapperFactory : Provider<Any> {

    /**
     * Only 0 and 1 are ever assigned, but get() tests for 0 alone, so any other value would take
     * the AnnotationApi branch.
     */
    val kind: Int
    val first: Provider<*>
    val second: Provider<*>
    /**
     * Typed Any rather than Provider because kind 1 stores the ServiceModule here. Only kind 0 treats
     * it as a Provider.
     */
    val third: Any

    constructor() {
        val buttonMapperFactory = BookmarkMapperFactory.InstanceHolder.INSTANCE
        val itemMapperFactory = CommentMapperFactory.InstanceHolder.INSTANCE
        val bookMapperFactory = ReadingHistoryMapperFactory.InstanceHolder.INSTANCE
        kind = 0
        first = buttonMapperFactory
        second = itemMapperFactory
        third = bookMapperFactory
    }

    override fun get(): Any {
        when (kind) {
            0 -> {
                val buttonMapper = first.get() as BookmarkMapper
                val itemMapper = second.get() as CommentMapper
                val bookMapper = (third as Provider<*>).get() as ReadingHistoryMapper
                return PublicationListMapper(buttonMapper, itemMapper, bookMapper)
            }
            else -> {
                // These casts assume the kind 1 providers yield a ServiceManager and a Gson. A
                // provider of another type fails here with ClassCastException.
                val serviceManager = first.get() as ServiceManager
                val gson = second.get() as Gson
                return AnnotationApi(serviceManager, gson)
            }
        }
    }

    constructor(module: ServiceModule, serviceManagerProvider: AppComponent.ServiceManagerProvider, gsonProvider: Provider<Gson>) {
        kind = 1
        third = module
        first = serviceManagerProvider
        second = gsonProvider
    }
}
