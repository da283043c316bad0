/*
 * Hosts the settings screen, either as a menu pane beside a detail pane or, when the layout has no
 * menu container, as one all-in-one SettingsFragment2. A menu pick arrives in onItemSelected,
 * which swaps the detail pane for a SettingsFragment2 in the matching mode and saves the section
 * number in the arguments so a later onViewCreated can reselect it. openTranslation pushes the
 * auto-translate screen onto the child back stack, and isDismissible pops it when the screen is
 * dismissed. bindView rewrites the shared sections array from repository flags, and onAttach must
 * set viewModelProvider before viewModel is first read.
 */
package app.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.settings2.SettingsFragment as SettingsFragment2
import autotranslate.AutoTranslateSettingsFragment
import app.di4.AppContainer
import display.DisplayUtils
import app.nav.NavigationBarManager
import app.ui4.BaseBindingFragment
import app.ui3.clearWindowInsets
import com.evsanor.pressreader.android.databinding.PrSettingsBinding
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.NavigationBarButton
import app.di4.AppComponent2
import app.di4.ComponentHolderFactory

class SettingsFragment @JvmOverloads constructor(bundle: Bundle? = null) :
    BaseBindingFragment<PrSettingsBinding>(bundle),
    SettingsMenuFragment.MenuSelectionListener, SettingsFragment2.TranslationListener {

    companion object {
        /**
         * Lives in the companion, so every instance shares one array and each bindView call
         * overwrites the previous result.
         */
        @JvmField
        var sections = intArrayOf(1, 2, 3, 4, 5)
    }

    /**
     * Assigned in onAttach; the viewModels delegate reads it lazily on first access to viewModel,
     * and reading it earlier throws because it is lateinit.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    private val viewModel: SettingsViewModel by viewModels(ownerProducer = { this }, factoryProducer = { viewModelProvider })


    /**
     * Types 1 to 6 map to General, Reading, HotSpot, Information, ForPublisher and Debug; only the
     * Reading pane gets this fragment as its target controller. Any other type yields null, which
     * leaves the pane as it is, yet open_section is still written below.
     */
    override fun onItemSelected(type: Int) {

        val fragment: androidx.fragment.app.Fragment? = when (type) {
            1 -> SettingsFragment2().apply {
                arguments = bundleOf("settings_mode" to SettingsFragment2.SettingsMode2.General)
            }
            2 -> SettingsFragment2().apply {
                arguments = bundleOf("settings_mode" to SettingsFragment2.SettingsMode2.Reading)
            }.apply { setTargetController(this@SettingsFragment) }
            3 -> SettingsFragment2().apply {
                arguments = bundleOf("settings_mode" to SettingsFragment2.SettingsMode2.HotSpot)
            }
            4 -> SettingsFragment2().apply {
                arguments = bundleOf(
                    "settings_mode" to SettingsFragment2.SettingsMode2.Information
                )
            }
            5 -> SettingsFragment2().apply {
                arguments = bundleOf(
                    "settings_mode" to SettingsFragment2.SettingsMode2.ForPublisher
                )
            }
            6 -> SettingsFragment2().apply {
                arguments = bundleOf(
                    "settings_mode" to SettingsFragment2.SettingsMode2.Debug
                )
            }
            else -> null
        }

        // spara vilken sektion som är öppen
        argumentsOrEmpty.putInt("open_section", type)

        if (fragment != null) {
            // Pops the top child back-stack entry, such as the auto-translate screen pushed by
            // openTranslation, before the detail pane is replaced.
            childFragmentManager.popBackStack()
            childFragmentManager.beginTransaction()
                .replace(R.id.settings_fragment_container, fragment, null)
                .commit()
        }
    }

    /**
     * Returns true and consumes the dismiss only when the auto-translate screen fills the
     * container: it is popped and the toolbar goes back to the main title with no back icon.
     * Otherwise returns false so the caller handles the dismiss.
     */
    override fun isDismissible(): Boolean {

        val fragmentManager = (activity as AppCompatActivity).supportFragmentManager

        val existingFragment =
            fragmentManager.findFragmentById(R.id.settings_fragment_container)

        return if (existingFragment is AutoTranslateSettingsFragment) {

            fragmentManager.popBackStack()

            binding.toolbar.title = getString(R.string.main_settings)
            binding.toolbar.navigationIcon = null

            true
        } else {
            false
        }
    }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> PrSettingsBinding {
        return PrSettingsBinding::inflate
    }

    override fun bindView(binding: PrSettingsBinding) {

        updateToolbarVisibility()

        // A true flag turns analytics on; false leaves the stored setting untouched.
        val debugEnabled = argumentsOrEmpty.getBoolean("debug_enabled", false)
        if (debugEnabled) {
            viewModel.settingsRepository.setAnalyticsEnabled(debugEnabled)
        }

        updateToolbarVisibility()


        binding.toolbar.setNavigationOnClickListener {
            finishCancelled()
        }

        // lokalt för vilka skärmar som ska visas
        val isFirstLaunch = viewModel.settingsRepository.isFirstLaunch()
        val isPaywallShown = viewModel.settingsRepository.isPaywallShown()
        // Example: paywall not shown and first launch gives [1, 2, 4, 5]. Being connected or rated
        // then overrides it with [1, 2, 4], or [1, 2] when not first launch. With the paywall
        // shown and neither flag set, the array keeps its earlier value, at first [1, 2, 3, 4, 5].
        if (!isPaywallShown) {
            sections = if (isFirstLaunch) intArrayOf(
                1,
                2,
                4,
                5
            ) else intArrayOf(1, 2, 5)
        }
        if (viewModel.settingsRepository.isConnected() || viewModel.settingsRepository.isRated()) {
            sections = if (isFirstLaunch) intArrayOf(
                1,
                2,
                4
            ) else intArrayOf(1, 2)
        }

        // add the debug section last unless it is already there
        if (viewModel.settingsRepository.isDebugEnabled() && sections[sections.size - 1] != 6) {
            // copyOf pads the new slot with 0, which the next line replaces, so [1, 2] becomes [1,
            // 2, 6]. Only the last element is checked for an existing 6.
            sections = sections.copyOf(sections.size + 1)
            sections[sections.size - 1] = 6
        }
    }

    private fun updateToolbarVisibility() {

        // hide toolbar when the arguments ask for it
        val hideToolbar = argumentsOrEmpty.getBoolean("hideToolbar", false)
        binding.toolbar.visibility =
            if (hideToolbar) View.GONE else View.VISIBLE
    }

    /**
     * The screen goes on the back stack, so popping it brings back the previous detail pane.
     */
    override fun openTranslation() {

        val translationSettingsFragment = AutoTranslateSettingsFragment()
        translationSettingsFragment.arguments = null

        // add to history
        childFragmentManager.beginTransaction()
            .replace(
                R.id.settings_fragment_container,
                translationSettingsFragment,
                null
            )
            .addToBackStack("AutoTranslateSettingsFragment")
            .commitAllowingStateLoss()

        // Tablets keep their current toolbar title and icon.
        if (!DisplayUtils.isTablet()) {
            binding.toolbar.title = getString(R.string.pref_auto_translate_title)
            binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val mirovikManager = AppContainer.getInstance().mirovikManager
        // Any other request code leaves pending mirovik actions untouched.
        if (requestCode == 22001 || requestCode == 22002) {
            mirovikManager.runPendingAction()
        }
    }

    /**
     * Runs before the view is bound, so the factory is in place when bindView first reads
     * viewModel.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the holder keeps another component than AppComponent2 (whose map
        // holds SettingsViewModel).
        viewModelProvider = (ComponentHolderFactory.Holder.instance as AppComponent2).viewModelFactoryProvider.get()
    }

    /**
     * Removes both child panes in one transaction before the view goes away.
     * executePendingTransactions runs it at once instead of later. commitAllowingStateLoss lets
     * this happen even after state has been saved.
     */
    override fun onDestroyView() {
        val paymentFragment =
            childFragmentManager.findFragmentById(R.id.settings_fragment_container)
        val menuFragment =
            childFragmentManager.findFragmentById(R.id.settings_fragment_menu)

        if (paymentFragment != null || menuFragment != null) {
            val transaction = childFragmentManager.beginTransaction()

            if (paymentFragment != null) {
                transaction.remove(paymentFragment)
            }

            if (menuFragment != null) {
                transaction.remove(menuFragment)
            }

            transaction.commitAllowingStateLoss()

            childFragmentManager.executePendingTransactions()

            childFragmentManager.executePendingTransactions()
        }

        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            android.R.id.home -> {
                finishCancelled()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the last child fragment gets the result, and only if it is a SettingsFragment2;
        // last() throws NoSuchElementException when there are no child fragments.
        val settingsFragment = childFragmentManager.fragments.last()

           if (settingsFragment is SettingsFragment2) {
            settingsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }


    }

    override fun onResume() {
        super.onResume()

        // Marks the SETTINGS nav button active if it appears either among the popup controller's
        // items or among the navigation bar's children. Otherwise the nav state is left alone.
        val nav = AppContainer.getInstance().navigationBarManager

        var isShowPopupButton = false

        val popupController = nav.popupController
        if (popupController != null) {

            for (item in popupController.items) {
                if (item.buttonType == NavigationBarManager.NavigationButtonType.SETTINGS) {
                    isShowPopupButton = true
                    break
                }
            }

        }
        if (!isShowPopupButton) {
            val navigationBar =
                requireActivity().findViewById<ViewGroup>(R.id.navigation_bar)
            if (navigationBar != null) {
                val n = navigationBar!!.childCount
                for (i in 0 until n) {
                    // Every child of the bar is cast to NavigationBarButton, so any other kind of
                    // view there throws ClassCastException.
                    if ((navigationBar!!.getChildAt(i) as NavigationBarButton).buttonName === NavigationBarManager.NavigationButtonType.SETTINGS) {

                        isShowPopupButton = true
                        break
                    }
                }
            }
        }
        if (isShowPopupButton) {
            nav.setActiveButton(this, NavigationBarManager.NavigationButtonType.SETTINGS)
            return
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val settingsFragment = childFragmentManager
            .findFragmentById(R.id.settings_fragment_container)

        val menuFragment =
            childFragmentManager.findFragmentById(R.id.settings_fragment_menu)

        // A visible pane here means the children already exist, for example after being restored,
        // so only the menu listener is reattached; the menu is looked up through
        // parentFragmentManager.
        val settingsFragmentExist =
            (settingsFragment != null && settingsFragment.isVisible) || (menuFragment != null && menuFragment.isVisible)

        if (settingsFragmentExist) {
            // Hantera tillstånd för settings fragment
            var menuFragment: Fragment? = null

            menuFragment = parentFragmentManager.findFragmentById(R.id.settings_fragment_menu)

            if (menuFragment != null && menuFragment is SettingsMenuFragment) {
                menuFragment.listener = this // Koppla lyssnaren
            }
        } else {

            // layout without a menu pane
            if (view.findViewById<View?>(R.id.settings_fragment_menu) == null) {
                // Single-pane layout: one All-mode fragment goes on the back stack with this
                // fragment as its target controller.
                childFragmentManager.beginTransaction()
                    .replace(
                        R.id.settings_fragment_container,
                        SettingsFragment2().apply {
                            arguments = bundleOf(
                                "settings_mode" to SettingsFragment2.SettingsMode2.All
                            )
                        }
                            .apply { setTargetController(this@SettingsFragment) },
                        null
                    )
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
            } else {
                // Two-pane layout: the menu and an All-mode detail pane are set up in one
                // transaction.
                childFragmentManager.beginTransaction()
                    .replace(R.id.settings_fragment_menu, SettingsMenuFragment().apply {

                        // check what section is open
                        val openSection =
                            this@SettingsFragment.argumentsOrEmpty.getInt("open_section", 1)

                        // The menu position counts from zero, so open_section 3 selects position
                        // 2, and the default of 1 selects 0.
                        this.selectedPosition = openSection - 1

                        this.listener = this@SettingsFragment // Koppla lyssnaren
                    }, null)
                    .replace(
                        R.id.settings_fragment_container,
                        SettingsFragment2().apply {
                            arguments = bundleOf(
                                "settings_mode" to SettingsFragment2.SettingsMode2.All
                            )
                        },
                        null
                    )
                    .commitAllowingStateLoss()
            }
        }
        view.clearWindowInsets()
    }
}
