/*
 * Serves as one click listener for four unrelated actions, with kind choosing the action and
 * target and data cast to that action's types when the click arrives. Kind 0 hides the keyboard
 * and opens an EditTextSpinner popup. Kind 1 shows a confirmation dialog for cancelling a bundle
 * product. Kind 2 builds and shows the My Library popup menu. Any other kind starts a title search
 * for a catalog issue and loads its newspaper. If target or data has the wrong type for the kind,
 * the click throws ClassCastException.
 */
package app.ui.listeners2

import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import app.account3.AccountDetailsFragment
import app.account3.DialogConfirmListener
import app.account3.DismissClickListener
import app.analytics2.OnboardingTaskHandler
import app.banner.LayoutMode
import app.di4.AppContainer
import menu.MenuItem2
import menu.MenuAdapter as RadioMenuAdapter
import purchase.PurchaseProductsVmModel
import app.reader2.ResultConsumer
import app.search.ui.SourceItem
import app.ui.resolveThemeAttribute
import app.ui2.MenuPopup
import app.ui4.CleanupDismissListener
import app.ui4.ClickCallbackHandler
import app.ui4.EditMenuClickListener
import app.ui4.MyLibraryFragment
import com.evsanor.pressreader.android.accounts.payment.view.EditTextSpinner
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.hc.R
import androidx.core.content.ContextCompat
import functions.Defaults
import routing.ActivityResolver
import io.reactivex.android.schedulers.AndroidSchedulers
import display.DisplayUtils
import io.reactivex.internal.observers.ConsumerSingleObserver

// kind selects which click action runs on target and data
class ClickHandler : View.OnClickListener {

    val kind: Int

    /**
     * Per kind, target and data are: 0, the EditTextSpinner and the view to focus; 1, the
     * AccountDetailsFragment and the PurchaseProductsVmModel; 2, the MyLibraryFragment and the
     * anchor view; otherwise, the SourceItem and the CatalogIssue.
     */
    val target: Any?

    val data: Any?

    constructor(kind: Int, target: Any?, data: Any?) {
        this.kind = kind
        this.target = target
        this.data = data
    }

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // The soft keyboard is hidden first, using the spinner's input view window token,
                // and then the popup is sized and shown.
                val spinner = target as EditTextSpinner
                val focusTarget = data as View
                (AppContainer.instance.context.getSystemService("input_method") as InputMethodManager)
                    .hideSoftInputFromWindow(spinner.inputView.windowToken, 0)
                // The popup width starts as the current width of the spinner_view child.
                var width = spinner.findViewById<View>(R.id.spinner_view).width
                if (!DisplayUtils.isTablet()) {
                    val id = spinner.id
                    // Only on phones, the country and expiry-month spinners get a popup 1.6 times
                    // wider. For example, 200 px becomes 320 px and 201 px becomes 321 px, since
                    // toInt truncates 321.6. Tablets always keep the base width.
                    val wideIds = intArrayOf(R.id.user_credit_card_country, R.id.payment_credit_card_expire_month)
                    for (wideId in wideIds) {
                        if (wideId == id) {
                            width = (width * 1.6).toInt()
                            break
                        }
                    }
                }
                val popup = spinner.popupWindow
                popup.width = width
                popup.show()
                // Focus moves to the data view only after the popup is shown.
                focusTarget.requestFocus()
                return
            }
            1 -> {
                val fragment = target as AccountDetailsFragment
                val product = data as PurchaseProductsVmModel
                val activity = fragment.activity
                // When the fragment has no activity, the click does nothing.
                if (activity != null) {
                    val dialogBuilder = AlertDialog.Builder(
                        activity,
                        R.style.Theme_Pressreader_Info_Dialog_Alert
                    )
                    dialogBuilder.setTitle(R.string.confirmation)
                    dialogBuilder.setMessage(R.string.bundle_product_cancel)
                    val productId = product.id
                    // Confirming hands the fragment and the product id to DialogConfirmListener.
                    // The No button gets only DismissClickListener(0).
                    dialogBuilder.setPositiveButton(
                        R.string.btn_yes,
                        DialogConfirmListener(fragment, productId)
                    )
                    dialogBuilder.setNegativeButton(R.string.btn_no, DismissClickListener(0))
                    dialogBuilder.show()
                }
                return
            }
            2 -> {
                val anchor = data as View
                val fragment = target as MyLibraryFragment
                val menu = MenuPopup.create(anchor.context)

                // Entries are added in this order: View, List, Grid, Settings, Edit, Cleanup. The
                // View and Settings entries use the five-argument form with a null listener.
                val list = ArrayList<MenuItem2>()
                list.add(
                    MenuItem2(
                        1,
                        0,
                        anchor.context.getString(R.string.view),
                        null as String?,
                        null as View.OnClickListener?
                    )
                )
                val listTitle = anchor.context.getString(R.string.list)
                // The comparison is by identity against the LayoutMode values. Whichever of List
                // or Grid matches fragment.viewMode gets true as its fourth argument.
                val isList = fragment.viewMode === LayoutMode.List
                list.add(MenuItem2(R.drawable.am_view_list, listTitle, null, isList, OnboardingTaskHandler(anchor, menu)))
                val gridTitle = anchor.context.getString(R.string.grid)
                val isGrid = fragment.viewMode === LayoutMode.Grid
                list.add(MenuItem2(R.drawable.am_view_grid, gridTitle, null, isGrid, ClickCallbackHandler(anchor, menu)))
                list.add(
                    MenuItem2(
                        1,
                        0,
                        anchor.context.getString(R.string.main_settings),
                        null as String?,
                        null as View.OnClickListener?
                    )
                )
                val editItem = MenuItem2(
                    0,
                    R.drawable.i_edit_dark,
                    anchor.context.getString(R.string.edit),
                    null as String?,
                    EditMenuClickListener(menu, fragment)
                )
                val coverImages = fragment.viewModel.itemsState.value?.data
                // Edit is disabled when the items state value, its data, or the data list is null
                // or empty.
                editItem.enabled = !coverImages.isNullOrEmpty()
                editItem.layoutRes = R.layout.menu_list_item_light
                list.add(editItem)
                val cleanupItem = MenuItem2(
                    R.drawable.am_removeissues,
                    anchor.context.getString(R.string.pref_cleanup),
                    null,
                    false,
                    CleanupDismissListener(menu, fragment)
                )
                // A value of -1 shows the never-clean-up text. Any other value is formatted into
                // keep_back_issues, so 3 yields that string with 3.
                val value = AppContainer.instance.serviceRegistry.getAutoCleanup()
                cleanupItem.subtitle = if (value == -1) {
                    anchor.context.getString(R.string.cleanup_never)
                } else {
                    anchor.context.getString(R.string.keep_back_issues, value)
                }
                cleanupItem.layoutRes = R.layout.menu_list_item_light
                list.add(cleanupItem)
                menu.setAdapter(
                    RadioMenuAdapter(
                        anchor.context,
                        list
                    )
                )
                // The menu is anchored to the R.id.menu view found inside the clicked view, not to
                // the clicked view itself.
                menu.anchorView = anchor.findViewById(R.id.menu)

                menu.setVerticalOffset(DisplayUtils.dpToPx(16))
                menu.horizontalOffset = anchor.context.resources.getInteger(R.integer.library_contex_menu_horizontal_offset)
                // The background comes from the theme's myLibraryMenuListBg attribute, with
                // menu_list_bg as the fallback.
                menu.setBackgroundDrawable(ContextCompat.getDrawable(anchor.context,
                    resolveThemeAttribute(
                        anchor.context,
                        R.attr.myLibraryMenuListBg,
                        R.drawable.menu_list_bg
                    )))
                menu.show()

                return
            }
            else -> {
                val sourceItem = target as SourceItem
                val issue = data as CatalogIssue
                val owner = sourceItem.owner
                // The keyboard is hidden before the title search opens.
                owner.searchView.hideKeyboard()
                AppContainer.instance.navigator.search(
                    ActivityResolver.fromContext(owner.searchView.context),
                    "title",
                    issue.title
                )
                // The newspaper is looked up by the issue's cid, and the result is delivered on
                // the main thread. Success goes to ResultConsumer(1, owner, issue), and errors go
                // to the default error consumer.
                val request = AppContainer.instance.newspaperDao.loadNewspaper(issue.cid)
                    .observeOn(AndroidSchedulers.mainThread())
                val onSuccess = ResultConsumer(1, owner, issue)
                val onError = Defaults.ERROR_CONSUMER
                request.subscribe(ConsumerSingleObserver(onSuccess, onError))
                return
            }
        }
    }

    /**
     * Fixes kind 2. Note the swap: the anchor is stored as data and the fragment as target, the
     * reverse of the parameter order.
     */
    constructor(anchor: View, fragment: MyLibraryFragment) {
        this.kind = 2
        this.data = anchor
        this.target = fragment
    }
}
