/*
 * Opens the all-publications list from a started MainActivity and drives its filter panel the way
 * the toolbar's Languages button does, by calling LanguagesClickListener with two languages. One
 * test lays out the panel's list, clicks the second language, and expects a new list fragment
 * filtered to that language with the panel hidden. The other test clicks the close icon and
 * expects the panel hidden.
 */
package com.evsanor.pressreader.android.publications.view

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.nav.AppNavigator
import app.publications2.PublicationsListFragment
import app.publications4.LanguagesClickListener
import catalog.Language
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.hc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The publications list's filter panel: the Languages button fills and shows it; a language opens the list for it; close hides it. */
@RunWith(RobolectricTestRunner::class)
class PublicationsFilterViewTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own started MainActivity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * idleFor advances the main looper's clock by two seconds and runs every task due by then,
     * including delayed ones.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun openList(): PublicationsListFragment {
        AppNavigator.from(activity).showPublicationsList(activity.getMainRouter(), createAllFilter(), false, true)
        idle()
        // The cast throws if some other fragment ends up on top after navigation.
        return activity.findLastMainFragment() as PublicationsListFragment
    }

    /** What the toolbar's Languages button does (PublicationsToolbar binds LanguagesClickListener). */
    private fun showLanguages(list: PublicationsListFragment): PublicationsFilterView {
        val languages = listOf(Language("French", "fr"), Language("Deutsch", "de"))
        // The View passed in is only the click source. The listener works from the list's view
        // model, its current filter and the given languages.
        LanguagesClickListener(list.viewModel, list.viewModel.filter!!, languages).onClick(View(activity))
        idle()
        // filterView!! throws if the list has no filter panel, which fails the test here.
        val panel = list.filterView!!
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(activity.getString(R.string.languages), panel.findViewById<TextView>(R.id.title).text.toString())
        return panel
    }

    @Test
    fun pickingALanguageOpensItsListAndHidesThePanel() {
        val list = openList()
        val panel = showLanguages(list)
        val items = panel.findViewById<RecyclerView>(R.id.publications_filter_items_view)
        // The panel is never drawn in the test, so its RecyclerView is measured and laid out by
        // hand. Without layout, no view holders exist and findViewHolderForAdapterPosition returns
        // null.
        items.measure(0, 0); items.layout(0, 0, 1000, 2000)
        assertEquals(2, items.adapter!!.itemCount)
        // Position 1 is "Deutsch", so the list that opens should be filtered to "de".
        items.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        val shown = activity.findLastMainFragment()
        assertTrue(shown is PublicationsListFragment)
        // Picking a language pushes a new list fragment instead of refiltering the old one.
        assertNotSame(list, shown)
        val filter = (shown as PublicationsListFragment).viewModel.filter!!
        assertEquals("de", filter.language!!.iso)
        // The filter key is "language." followed by the ISO code, giving "language.de" for
        // Deutsch.
        assertEquals("language.de", filter.key)
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    fun closeIconHidesThePanel() {
        val panel = showLanguages(openList())
        // The close icon hides the panel without navigating anywhere.
        panel.findViewById<View>(R.id.close_icon).performClick()
        idle()
        assertEquals(View.GONE, panel.visibility)
    }
}
