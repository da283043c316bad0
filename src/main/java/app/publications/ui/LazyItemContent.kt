/*
 * Composes the status row of a lazy list from the item list and the paging state, checked in
 * order. An empty list shows the skeleton, loading shows a bare cell frame, and an error shows
 * ErrorItem; any other state draws nothing. Because emptiness is tested first, an empty list shows
 * the skeleton even while loading or after a failure.
 */
package app.publications.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import app.catalog.CatalogListItem
import app.config.ListConfig
import app.items.PublicationCategorySectionItem
import app.paging.PagingState
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

class LazyItemContent(
	val items: State<List<CatalogListItem>>,
	val config: ListConfig,
	val showEmpty: Boolean,
	val loadState: State<PagingState>,
	val onCategoryClick: (PublicationCategoryType, Int) -> Unit,
	val categoryHandler: PublicationCategorySectionItem
) : Function3<LazyItemScope, Composer, Int, Unit> {
	@Suppress("UNCHECKED_CAST")
	override operator fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
		// When the change bits masked by 0x51 equal 16 and skipping is allowed, the row keeps its
		// previous output.
		if ((changed and 0x51) == 16 && composer.skipping) {
			composer.skipToGroupEnd()
		} else if (items.value.isEmpty()) {
			composer.startReplaceableGroup(708294719)
			SkeletonList(config.skeletonType, null, showEmpty, composer, 0, 2)
			composer.endReplaceableGroup()
		} else if (loadState.value.isLoading) {
			composer.startReplaceableGroup(708294971)
			renderCellFrame(null, showEmpty, composer, 0, 1)
			composer.endReplaceableGroup()
		} else if (loadState.value.isError) {
			composer.startReplaceableGroup(708295096)
			composer.startReplaceableGroup(708295139)
			// The click action is remembered until the callback, the section or the items change.
			val invalid = composer.changedInstance(onCategoryClick) or
				composer.changed(categoryHandler) or
				composer.changed(items)
			var action = composer.rememberedValue()
			if (invalid || action === Composer.Empty) {
				action = CategorySizeAction(onCategoryClick, categoryHandler, items)
				composer.updateRememberedValue(action)
			}
			composer.endReplaceableGroup()
			// This slot only ever receives a CategorySizeAction, so the cast holds.
			ErrorItem(null, action as () -> Unit, composer, 0, 1)
			composer.endReplaceableGroup()
		} else {
			// Loaded, non-empty content emits an empty group and draws nothing.
			composer.startReplaceableGroup(708295261)
			composer.endReplaceableGroup()
		}
	}
}
