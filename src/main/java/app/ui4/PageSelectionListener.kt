/*
 * Serves two callbacks, with target and owner cast to different types in each, so an instance must
 * be built for one of them. When pages are picked in a page-set view, it updates the selection
 * label, enables the menu items and gives the set to each menu item that has a pageSelection. When
 * a menu item is chosen, it dismisses the popup and opens a single-choice dialog for the
 * auto-cleanup setting.
 */
package app.ui4

import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.CreatePageSetContextView
import com.evsanor.pressreader.android.view.PagesView
import common.AccessChecker
import common.DialogChoiceListener
import dialogs.DialogClickListener
import menu.MenuItem2 as MenuItem
import app.ui2.MenuPopup as OptionsPopup
import services.ServiceLocator
import settings.CleanupOptions
import java.util.HashSet

class PageSelectionListener(val target: Any, val owner: Any) : 
        PagesView.OnPagesSelectedListener,
        MenuItem.Listener {

    override
    fun onPagesSelected(selected: HashSet<Int>) {
        (target as CreatePageSetContextView).run {
            @Suppress("UNCHECKED_CAST")
            setSelectedPages(selected as HashSet<Int>)

            // No pages shows select_page, one shows page_selected, and more shows pages_selected
            // filled with the count, e.g. "3".
            if (selected.isEmpty()) {
                mTextViewSelection.setText(R.string.select_page)
            } else {
                when (selected.size) {
                    1 -> mTextViewSelection.setText(R.string.page_selected)
                    else -> mTextViewSelection.text = ServiceLocator.getInstance().run {
                        context.getString(R.string.pages_selected, selected.size.toString())
                    }
                }
            }

            // Menu items are only enabled while pages are selected
            val enabled = !selected.isEmpty()
            for (menuItem in mAdapter.items) {
                // A restricted item stays disabled without full access, even while pages are
                // selected.
                menuItem.enabled = enabled && (!menuItem.restricted || AccessChecker.hasFullAccess())
            }
            mAdapter.notifyDataSetChanged()
        }

        @Suppress("UNCHECKED_CAST")
        for (menuItem in owner as List<MenuItem>) {
            menuItem.pageSelection?.let {
                it.pages = selected
            }

        }
    }

    override
    fun onItemSelected(i: Int) {
        val fragment = owner as MyLibraryFragment
        (target as OptionsPopup).run {
            dismiss()
            // The dialog is only built while the fragment has an activity.
            fragment.activity?.let {
                AlertDialog.Builder(it, R.style.Theme_Pressreader_Dark_Dialog_Alert).apply {
                    setTitle(R.string.pref_cleanup)

                    CleanupOptions().also {
                        val expiration = ServiceLocator.getInstance().getUserSettings().getAutoCleanup()
                        // Finds which stored cleanup value matches the current auto-cleanup
                        // setting.
                        val idx = (it.values as IntArray).indexOfFirst { expiration == it }
                        // No match selects choice 0, and a match at index k selects k + 1, e.g. a
                        // match at index 1 selects choice 2.
                        val which = if (idx != -1) idx + 1 else 0
                        @Suppress("UNCHECKED_CAST")
                        setSingleChoiceItems(it.labels as Array<String>, which, DialogChoiceListener(3, it))
                    }

                    setNegativeButton(com.evsanor.pressreader.android.hc.R.string.btn_cancel, DialogClickListener(1))
                    show()
                }
            }
        }
    }
}
