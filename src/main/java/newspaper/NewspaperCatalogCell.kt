/*
 * A catalog cover cell that, when openInApp is set, opens an order flow for its issue instead of
 * binding the cover view. In that case the router fragment found from the context goes to the
 * profile provider together with the issue's cid, the preferred service name resolved through the
 * publication view model, and the issue date. Otherwise binding falls through to RoundedCover,
 * which receives every other constructor argument.
 */
package newspaper

import android.content.Context
import android.view.View
import app.di4.AppContainer
import app.nav.AppNavigator
import app.publications.hub.PublicationViewModel
import io.reactivex.disposables.CompositeDisposable
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import java.text.SimpleDateFormat
import java.util.Locale

class NewspaperCatalogCell(
    private val openInApp: Boolean,
    private val viewModel: PublicationViewModel,
    private val newspaperFull: CatalogIssue,
    subscription: CompositeDisposable,
    baseUrl: String,
    pageIndex: Int,
    scale: Int,
    smartEnabled: Boolean,
    enabled: Boolean,
    private val autoTranslate: Boolean
) : RoundedCover(
    newspaperFull,
    subscription,
    baseUrl,
    pageIndex,
    scale,
    smartEnabled,
    enabled
) {
    override fun bindView(context: Context?, view: View, selected: Boolean) {
        if (openInApp) {
            AppNavigator.getRouterFragment(context).run {
                AppContainer
                    .instance
                    .getProfileProvider().openNewOrder(
                        routerFragment = this,
                        cid = newspaperFull.cid,
                        serviceGroupName = this@NewspaperCatalogCell
                            .viewModel
                            .serviceManager
                            .findService(
                                this@NewspaperCatalogCell.viewModel.details?.preferredServiceName
                            )?.name,
                        date = newspaperFull.issueDate.takeIf { it != null }?.let { issueDate ->
                            SimpleDateFormat("yyyyMMdd", Locale.US).format(issueDate)
                        },
                        doReload = false,
                        ppi = -1,
                        isAddToHistory = true,
                        autoTranslate = autoTranslate,
                        showTopButtonsBar = false
                    )
            }
        } else {
            super.bindView(context, view, selected)
        }
    }
}
