/*
 * Holds state that outlives the fragment's view: the source article, the built feed and the event
 * stream.
 */
package dataprovider

import androidx.lifecycle.ViewModel
import app.di4.AppContainer
import app.reader2.Article
import app.homefeed.SimilarStoriesFeed
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import app.nav.AppNavigator

class SimilarFlowViewModel : ViewModel() {
    /**
     * CONFLATED keeps only the newest undelivered event, so a send never suspends and a collector
     * that starts late still gets the last Loaded state.
     */
    val eventChannel = Channel<ItemState>(Channel.CONFLATED)
    val events: Flow<ItemState> = eventChannel.receiveAsFlow()
    val navigationController: AppNavigator = AppContainer.instance().navigationController

    var source: Article? = null
    var dataProvider: SimilarStoriesFeed? = null
}
