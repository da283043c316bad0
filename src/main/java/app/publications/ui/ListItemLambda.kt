/*
 * Composes one lazy-list row by index and chooses the cell from the item's type. Publications and
 * named authors go to renderPublicationCell, category buttons go to CategoryButton, and any other
 * item draws nothing. Callback wrappers are kept in composer slots and rebuilt only when the
 * wrapped callback instance changes, so unchanged rows get stable handlers.
 */
package app.publications.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import app.catalog.CatalogListItem
import app.download.state.DownloadState
import app.items.CategoryButtonItem
import app.items.NamedAuthorItem
import app.items.PublicationItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import java.util.Date
import kotlinx.coroutines.flow.StateFlow

class ListItemLambda(
	val items: List<CatalogListItem>,
	val itemContent: (String, Date?) -> StateFlow<DownloadState>,
	val showEmpty: Boolean,
	val onCategoryClick: (PublicationCategoryEntity) -> Unit,
	val onItemClick: (CatalogListItem) -> Unit,
	val onListClick: (CatalogListItem) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
	@Suppress("UNCHECKED_CAST")
	override operator fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
		// Skips when neither the scope nor the index changed.
		var dirty = changed
		if ((changed and 0xe) == 0) {
			// For example, with no incoming scope bits, an unchanged scope sets 2 and a changed
			// one sets 4.
			dirty = (if (composer.changed(scope)) 4 else 2) or changed
		}
		if ((changed and 0x70) == 0) {
			dirty = dirty or (if (composer.changed(index)) 32 else 16)
		}
		// Traced: an unchanged scope and index give 2 and 16; with incoming bit 128 this makes
		// 146, which matches the mask and skips.
		if ((dirty and 0x2db) == 146 && composer.skipping) {
			composer.skipToGroupEnd()
			return
		}
		// An index outside items throws before any group starts.
		items[index].let { item ->
			when {
				item is PublicationItem -> {
					composer.startReplaceableGroup(708292812)
					// These two actions are created anew on every pass and are not remembered.
					val clickAction = ItemClickAction(onItemClick, item)
					val selectionAction = ItemSelectionAction(onListClick, item)
					composer.startReplaceableGroup(708293497)
					val invalid = composer.changedInstance(itemContent)
					var handler = composer.rememberedValue()
					if (invalid || handler === Composer.Empty) {
						handler = CidDateInvoker(itemContent)
						composer.updateRememberedValue(handler)
					}
					composer.endReplaceableGroup()
					// The title falls back to displayName when name is null.
					renderPublicationCell(
						null,
						clickAction,
						selectionAction,
						handler as (String, Date?) -> StateFlow<DownloadState>,
						item.imageUrl,
						item.name ?: item.displayName,
						item.latestIssueDateFormatted,
						item.cid,
						item.latestIssueDate,
						showEmpty,
						composer,
						0x8000000,
						1
					)
					composer.endReplaceableGroup()
				}

				item is CategoryButtonItem -> {
					composer.startReplaceableGroup(708293730)
					composer.startReplaceableGroup(708293815)
					// One CategoryClickWrapper per onCategoryClick instance is reused across
					// recompositions.
					val invalid = composer.changedInstance(onCategoryClick)
					var onClick = composer.rememberedValue()
					if (invalid || onClick === Composer.Empty) {
						onClick = CategoryClickWrapper(onCategoryClick)
						composer.updateRememberedValue(onClick)
					}
					composer.endReplaceableGroup()
					CategoryButton(
						item, null, onClick as (CategoryButtonItem) -> Unit,
						composer, 0, 2
					)
					composer.endReplaceableGroup()
				}

				item is NamedAuthorItem -> {
					composer.startReplaceableGroup(708293972)
					val clickAction = ItemClickAction2(onItemClick, item)
					composer.startReplaceableGroup(708294351)
					val invalid = composer.changedInstance(itemContent)
					var handler = composer.rememberedValue()
					if (invalid || handler === Composer.Empty) {
						handler = CidDateHandler(itemContent)
						composer.updateRememberedValue(handler)
					}
					composer.endReplaceableGroup()
					// Author rows reuse the publication cell. Description, name and author fill
					// the image, title and date-text positions, and no cid or issue date is
					// passed. showEmpty is forced to false, and NoOpAction serves as the selection
					// handler.
					renderPublicationCell(
						null,
						clickAction,
						NoOpAction,
						handler as (String, Date?) -> StateFlow<DownloadState>,
						item.description,
						item.name,
						item.author,
						null,
						null,
						false,
						composer,
						0x180,
						897
					)
					composer.endReplaceableGroup()
				}

				else -> {
					// Unrecognised item types emit an empty group.
					composer.startReplaceableGroup(708294631)
					composer.endReplaceableGroup()
				}
			}
		}
	}
}
