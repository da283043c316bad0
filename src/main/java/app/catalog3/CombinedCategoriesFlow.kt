/*
 * Merges many section flows into one flow of category lists, rebuilding the list from the latest
 * value of each section whenever any of them emits.
 */
package app.catalog3

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

class CombinedCategoriesFlow(private val flows: Array<out Flow<*>>) : Flow<List<PublicationCategoryEntity>> {

    // Flattens the latest value of every section flow into one list of category entities.
    override suspend fun collect(collector: FlowCollector<List<PublicationCategoryEntity>>) {
        combine(*flows) {
            val output = mutableListOf<PublicationCategoryEntity>()
            // Values are read in the order of the flows array; a single entity is added as is, and
            // a value of any other type adds nothing.
            it.forEach { any ->
                when (any) {
                    is PublicationCategoryEntity -> output.add(any)
                    is List<*> -> {
                        if (any.isNotEmpty()) {
                            // List items that are not category entities are dropped, so a list
                            // holding only other objects contributes nothing.
                            val packed = any.mapNotNull { item ->
                                if (item is PublicationCategoryEntity) item else null
                            }
                            output.addAll(packed)
                        }
                    }
                    else -> {
                    }
                }
            }
            output
        }.collect(collector)
    }
}
