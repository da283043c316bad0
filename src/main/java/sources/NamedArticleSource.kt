package sources

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/** A feed source that shows one catalog filter; the filter's title heads its articles. */
interface NamedArticleSource {
    val filter: NewspaperFilter
}
