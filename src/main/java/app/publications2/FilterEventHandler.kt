/*
 * Turns filter events from a publications fragment into either navigation or a filter popup. A
 * null event is ignored. A single-filter event opens a book or publication list at once. Each
 * list-style event fills the fragment's filter view with a matching adapter and click forwarder.
 * After that, the popup is placed under the tapped anchor when its container is wrapped, made
 * visible and animated in. It either drops and fades from above or slides up from the fragment's
 * bottom edge. The anchor is then stored in the fragment's rootView.
 */
package app.publications2

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.catalog.filterpopup.BaseFilterArgs
import app.catalog.filterpopup.CategoryFilterArgs
import app.catalog.filterpopup.CategoryFilterArgsCopy
import app.catalog.filterpopup.CountryFilterArgs
import app.catalog.filterpopup.FilterSelectionArgs
import app.catalog.filterpopup.LanguageFilterArgs
import app.catalog.filterpopup.RegionFilterArgs
import app.catalog.filterpopup.SingleFilterArgs
import app.di4.AppContainer
import app.publications5.BookCategoryAdapter
import app.publications5.CategoryAdapter
import app.publications5.CountryAdapter
import app.publications5.CustomCategoryAdapter
import app.publications5.LanguageAdapter
import app.publications5.RegionAdapter
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.view.CategoryListenerAdapter
import com.evsanor.pressreader.android.publications.view.CountryListenerAdapter
import com.evsanor.pressreader.android.publications.view.GenreListenerAdapter
import com.evsanor.pressreader.android.publications.view.SubcategoryListenerAdapter as LanguageListenerAdapter
import com.evsanor.pressreader.android.publications.view.PublicationsFilterForwarder
import com.evsanor.pressreader.android.publications.view.RegionSelectionForwarder
import decoration.DividerDecoration
import display.DisplayUtils

internal class FilterEventHandler(private val fragment: BasePublicationsFragment) :
  (BaseFilterArgs?) -> Unit {

  override fun invoke(args: BaseFilterArgs?) {
    // A null event does nothing at all: no popup, no animation, and rootView keeps its earlier
    // value.
    if (args == null) return
    val anchor: View? = when (args) {
      is SingleFilterArgs -> {
        // A missing filter ends the call before any popup work or rootView update.
        val filter = args.filter ?: return
        // A selection exists when a category is set or the cid list is non-empty; with no category
        // and no cids this is false, so the publications list gets false then true as its last two
        // flags.
        val hasSelection = filter.category != null || filter.cids.isNotEmpty()
        if (filter.itemType == CatalogIssue.ItemType.Book) {
          AppContainer.getInstance().navigationController.openBooksList(
            fragment.findParentRouter(),
            filter,
            false
          )
        } else {
          AppContainer.getInstance().navigationController.showPublicationsList(
            fragment.findParentRouter(),
            filter,
            hasSelection,
            !hasSelection
          )
        }
        // Navigation replaces the popup, so the method returns before positioning, animating or
        // setting rootView.
        return
      }

      is CategoryFilterArgs -> {
        // If filterView is null nothing is filled, but the branch still yields the anchor for the
        // later steps.
        fragment.filterView?.let { view ->
          val source = fragment.popAllChildFragments()
          view.showFilter(view.resources.getString(R.string.categories), null)
          val itemsView = view.findViewById<RecyclerView>(R.id.publications_filter_items_view)
          val adapter = CategoryAdapter(
            args.categories.orEmpty().toMutableList(),
            source,
            args.filter,
            -1,
            DisplayUtils.dpToPx(120),
            DisplayUtils.dpToPx(8)
          )
          // Item clicks go to a forwarder built around the filter view, so the selection is
          // reported back through that view.
          adapter.clickListener = PublicationsFilterForwarder(view)
          itemsView.adapter = adapter
        }
        args.anchor
      }

      is CategoryFilterArgsCopy -> {
        fragment.filterView?.let { view ->
          view.showFilter(view.resources.getString(R.string.categories), null)
          val itemsView = view.findViewById<RecyclerView>(R.id.publications_filter_items_view)
          // This branch requires a filter on the event; a null one throws here.
          val adapter = CustomCategoryAdapter(args.filter!!, args.categories.orEmpty().toMutableList())
          adapter.listener = CategoryListenerAdapter(view)
          itemsView.adapter = adapter
        }
        args.anchor
      }

      is CountryFilterArgs -> {
        fragment.filterView?.let { view ->
          val title = view.resources.getString(R.string.countries_regions)
          // The country, language, region and genre popups all add the same divider decoration,
          // unlike the category popups.
          view.showFilter(
            title,
            DividerDecoration(view.context, view.resources.getColor(R.color.colorDivider), 0f)
          )
          val itemsView = view.findViewById<RecyclerView>(R.id.publications_filter_items_view)
          val adapter = CountryAdapter(
            args.countries.toMutableList(),
            args.filter,
            AppContainer.getInstance().appConfiguration
          )
          adapter.listener = CountryListenerAdapter(view)
          itemsView.adapter = adapter
        }
        args.anchor
      }

      is LanguageFilterArgs -> {
        fragment.filterView?.let { view ->
          val title = view.resources.getString(R.string.languages)
          view.showFilter(
            title,
            DividerDecoration(view.context, view.resources.getColor(R.color.colorDivider), 0f)
          )
          val itemsView = view.findViewById<RecyclerView>(R.id.publications_filter_items_view)
          val adapter = LanguageAdapter(args.filter, args.languages.toMutableList())
          adapter.listener = LanguageListenerAdapter(view)
          itemsView.adapter = adapter
        }
        args.anchor
      }

      is RegionFilterArgs -> {
        fragment.filterView?.let { view ->
          val regionsInfo = args.regionsInfo ?: return
          view.showFilter(
            regionsInfo.title,
            DividerDecoration(view.context, view.resources.getColor(R.color.colorDivider), 0f)
          )
          val itemsView = view.findViewById<RecyclerView>(R.id.publications_filter_items_view)
          val adapter = RegionAdapter(regionsInfo.regions.toMutableList())
          adapter.listener = RegionSelectionForwarder(view)
          itemsView.adapter = adapter
        }
        args.anchor
      }

      is FilterSelectionArgs -> {
        fragment.filterView?.let { view ->
          val title = view.resources.getString(R.string.genres)
          view.showFilter(
            title,
            DividerDecoration(view.context, view.resources.getColor(R.color.colorDivider), 0f)
          )
          val itemsView = view.findViewById<RecyclerView>(R.id.publications_filter_items_view)
          // Both the filter and the country list must be present; either being null throws.
          val adapter = BookCategoryAdapter(args.filter!!, args.countryList!!)
          adapter.listener = GenreListenerAdapter(view)
          itemsView.adapter = adapter
        }
        args.anchor
      }

      else -> null
    }

    val filter = fragment.filterView
    // True only when filterView exists and its container is wrapped; it decides both the
    // positioning and which animation runs.
    val visibility = filter?.isContainerWrapped() == true
    if (filter != null) {
      if (anchor != null && visibility) {
        // Place the popup right below the tapped filter button
        val x = anchor.x.toInt()
        val xy = IntArray(2)
        anchor.getLocationInWindow(xy)
        // The top sits 8dp below the anchor's bottom edge, minus the status bar; for example with
        // dpToPx(8) = 24, a window top of 300, a height of 100 and a status bar of 72, y = 24 +
        // 400 − 72 = 352.
        val y = DisplayUtils.dpToPx(8) + (xy[1] + anchor.height) - DisplayUtils.statusBarHeight(filter.context)
        (filter.container?.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = x
        (filter.container?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = y
        // With this setting on, the anchor's arrow image is flipped and its background switches to
        // the selected look.
        if (AppContainer.getInstance().uiSettings.isFilterButtonHighlighted) {
          anchor.findViewById<ImageView>(R.id.image)?.rotation = 180f
          anchor.findViewById<FrameLayout>(R.id.filterSelectable)?.setBackgroundResource(R.drawable.filter_button_selected_bg)
        }
      }
      // The popup is shown whether or not it was repositioned.
      filter.visibility = View.VISIBLE
    }
    if (visibility) {
      // A wrapped popup fades in over 150 ms while dropping 50dp into place over 250 ms, both
      // started together.
      val alphaAnim = ObjectAnimator.ofFloat(fragment.filterView, "alpha", 0f, 1f).apply {
        duration = 150
        interpolator = LinearInterpolator()
      }
      val moveAnim =
        ObjectAnimator.ofFloat(fragment.filterView, "translationY", -DisplayUtils.dpToPx(50).toFloat(), 0f)
          .apply {
            duration = 250
            interpolator = DecelerateInterpolator()
          }
      AnimatorSet().apply {
        play(moveAnim).with(alphaAnim)
        start()
      }
    } else {
      // An unwrapped popup slides up from the fragment's height; with no fragment view the start
      // is 0, so it does not move.
      ObjectAnimator.ofFloat(
        fragment.filterView,
        "translationY",
        fragment.view?.height?.toFloat() ?: 0f,
        0f
      ).apply {
        duration = 250
        interpolator = AccelerateDecelerateInterpolator()
        start()
      }
    }
    // Unknown event types leave rootView null here.
    fragment.rootView = anchor
  }
}
