/*
 * Passes a nullable regionsInfo and an anchor view as one BaseFilterArgs; only regionsInfo and
 * anchor are exposed as properties.
 */
package app.catalog.filterpopup

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.RegionsInfo

class RegionFilterArgs(filter: NewspaperFilter?,
                       val regionsInfo: RegionsInfo?,
                       val anchor: View) : BaseFilterArgs()
