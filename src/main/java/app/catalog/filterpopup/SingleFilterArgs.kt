/*
 * Wraps an optional filter as a BaseFilterArgs, exposing only that filter as a property.
 */
package app.catalog.filterpopup

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class SingleFilterArgs(val filter: NewspaperFilter?,
                       anchor: View) : BaseFilterArgs()
