package app.mapping2

import app.catalog.entities.NorviRenEntity
import app.convert2.Converter
import app.publication.Category
import java.util.Date

class FeedMapper : Converter<Category, NorviRenEntity>() {
    override fun map(from: Category): NorviRenEntity {
        // date holds epoch milliseconds and null stays null. convert restores it through Date.time.
        return NorviRenEntity(from.cid, from.date?.let { Date(it) }, from.width, from.height)
    }

    override fun convert(to: NorviRenEntity): Category {
        return Category(to.cid, to.date?.time, to.width, to.height)
    }
}
