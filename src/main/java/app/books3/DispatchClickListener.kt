/*
 * Routes a click to one of seven actions, chosen by the type code fixed at construction. Each
 * branch casts the two untyped parameters to the types it expects, so a type code paired with the
 * wrong parameters throws ClassCastException only when the view is clicked. The branches open a
 * book in the reader, buy an in-app product, handle a premium offer, report a category choice,
 * show a publication menu popup, and select a feed section. Every remaining code shares the share
 * action.
 */
package app.books3

import android.widget.ImageButton
import app.di4.AppContainer
import app.books2.Book
import catalog.Category
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.reading.nativeflow.views.TalveRexBlock
import app.rx.SubjectHolder as Bus
import events.BookStateEvent as ThemeOwner
import app.publications5.CategoryAdapter
import app.publications2.PublicationDetailsFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import menu.MenuAdapter
import subscription.IapOffer
import subscription.ProductOffer
import app.features.PaymentOptionsFragment
import app.ui2.MenuPopup as PopupMenu
import velmelio.ScreenType as PremiumLandingAction
import velmelio.VelmeLioFragment
import feedui.HomeFeedCallbacks
import hub.items.SectionHolder

class DispatchClickListener(private val type : Int, private val param1 : Any?, private val param2 : Any?) : android.view.View.OnClickListener {
    override fun onClick(it : android.view.View){
        when (type) {
            // Type 0 subscribes to book state events before it launches the reader, so events
            // emitted during reading reach SelectedCidHandler.
            0 -> {
                val fragment = (param1 as BookDetailsFragment)
                val item = (param2 as Book)
                val viewModel = fragment.bookViewModel

                // Events are mapped on the io scheduler and handled on the main thread. The
                // subscription is held in the view model's disposables.
                viewModel.disposables.add(Bus.ofType(ThemeOwner::class.java)
                    .map(ThemeOwnerMapper)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SelectedCidHandler(viewModel, item)))

                // The intent is started from the host activity with request code 10001, so the
                // result is delivered to the activity's onActivityResult rather than to the
                // fragment.
                fragment.requireActivity().startActivityForResult(AppContainer.instance().getAuthSession().createReaderIntent(item, true), 10001)
            }
            // Type 1 passes the host activity to the payment view model's purchase together with
            // the product.
            1 -> {
                val fragment = (param1 as PaymentOptionsFragment)
                val item = (param2 as IapProduct)
                val vm = fragment.viewModel
                val activity = fragment.requireActivity()
                vm.purchase(activity, item)
            }
            2 -> {
                val offer = (param1 as ProductOffer)
                val selectorItem = (param2 as VelmeLioFragment)
                // Only an IapOffer carries a product to buy. Any other offer submits the profile
                // screen action instead.
                if (offer is IapOffer) {
                    val vM = selectorItem.getViewModel()
                    val activity = selectorItem.requireActivity()
                    vM.startPurchase(activity, offer.iapProduct, true)
                } else {
                    selectorItem.submitAction(PremiumLandingAction.ProfileScreen.INSTANCE)
                }
            }
            3 -> {
                val adapter = (param1 as CategoryAdapter)
                val category = (param2 as Category)
                val listener = adapter.clickListener
                // If the adapter has no click listener, the click does nothing; the adapter's
                // current filter is passed along with the category.
                listener?.onCategoryClick(category, adapter.filter)
            }
            4 -> {
                val fragment = (param1 as PublicationDetailsFragment)
                val anchoredItem = (param2 as ImageButton)
                // The popup is built from the button's context over the fragment's menu items. It
                // is anchored to the fragment's toolbar extender, not to the clicked button.
                val item = PopupMenu.create(anchoredItem.context)
                val adapter = MenuAdapter(anchoredItem.context, fragment.menuItems)
                item.setAdapter(adapter)
                item.anchorView = fragment.toolbarExtender
                item.setSoftInputMode(16)
                item.show()
                // The popup is kept on the fragment after it is shown.
                fragment.popupMenu = item
            }
            5 -> {
                val listener = (param1 as HomeFeedCallbacks)
                val item = (param2 as SectionHolder)
                listener.onSectionSelected(item.section)
            }
            else -> {
                TalveRexBlock.onShareClick((param1 as TalveRexBlock), (param2 as TalveRexBlock.ToolsListener))
            }
        }
    }
}
