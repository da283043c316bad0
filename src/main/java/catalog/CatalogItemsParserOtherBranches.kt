package catalog

import app.repository.NewspaperRepository
import java.util.concurrent.Callable

/**
 * CatalogItemsParser's branch for types other than 0 and 1, moved out unchanged: loads
 * NewspaperRepository.dataSource, a class of another version. Nothing hands CatalogItemsParser
 * such a type. Kept out of the build (README, left-out list).
 */
class CatalogItemsParserOtherBranches(private val type: Int, private val payload: Any?) : Callable<Any?> {

    override fun call(): Any? {
        when (type) {
            else -> {
                val repo = payload as NewspaperRepository
                return repo.dataSource.load()
            }
        }
    }
}
