/*
 * Acts as a SAX start-tag listener with two behaviours chosen by type: type 1 builds an
 * IssueDateInfo from the tag and appends it to a list, and other types add a CatalogIssue to the
 * user bundle held in a Ref.
 */
package app.remote

import android.sax.StartElementListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import app.access.ErrorCallback
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes
import purchase4.UserBundleProduct

class ItemStartListener2(val type: Int, val dependency1: Any, val dependency2: Any?) : StartElementListener {

    override fun start(attributes: Attributes) {
        when (type) {
            1 -> {
                @Suppress("UNCHECKED_CAST") val errorResult = dependency1 as ErrorCallback<IssueDateInfo>
                val issues = dependency2 as MutableList<IssueDateInfo>
                // A fresh IssueDateInfo is placed in the callback holder before
                // parseIssueAttributes reads the tag, so each tag appends a separate object.
                errorResult.value = IssueDateInfo()
                IssueMetadataUtils.parseIssueAttributes(errorResult, attributes)
                issues.add(errorResult.value as IssueDateInfo)
            }

            else -> {
                val currentBundle = dependency1 as Ref.ObjectRef<UserBundleProduct>
                val service = dependency2 as Service
                // Items seen while no bundle is current, or whose bundle has no item list, are
                // dropped.
                currentBundle.element?.let {
                    it.bundleItems?.add(CatalogIssue().apply {
                        id = service.id
                        title = attributes.getValue("publication-name")
                        cid = attributes.getValue("publication-cid")
                    })
                }
            }
        }
    }
}
