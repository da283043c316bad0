/*
 * Handles the start tag of an XML element during android.sax parsing in one of three ways chosen
 * by kind, with state and output as the objects that way reads and writes. Each start either
 * appends a new object to the output list or records attributes in shared holders for other
 * listeners to read. The casts match state and output to the kind, so a wrong pairing fails on the
 * first element.
 */
package app.subscription

import app.access.ErrorCallback
import app.remote.IssueMetadataUtils
import ixnotor.IxnoTorSubscription
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import java.io.Serializable
import kotlin.jvm.internal.Ref

class ElementStartListener(val kind: Int, val state: Any, val output: Serializable) :
    android.sax.StartElementListener {

    override fun start(attributes: org.xml.sax.Attributes) {
        when (kind) {
            0 -> {
                val service = state as Service
                // A missing or non-numeric item-id makes toLong throw, which ends the parse.
                val list = output as MutableList<IxnoTorSubscription>
                list.add(
                    IxnoTorSubscription(
                        attributes.getValue("item-id").toLong(),
                        service.name,
                        attributes.getValue("cid"),
                        attributes.getValue("title"),
                        attributes.getValue("country"),
                        attributes.getValue("language")
                    )
                )
            }
            1 -> {
                val currentType = state as Ref.ObjectRef<String?>
                val currentTarget = output as Ref.ObjectRef<String?>
                val value = attributes.getValue("type")
                // Each start overwrites the values left by the previous element, and an absent
                // attribute stores null.
                currentType.element = value
                currentTarget.element = attributes.getValue("target")
            }
            else -> {
                val errorCallback = state as ErrorCallback<IssueDateInfo>
                val list = output as MutableList<IssueDateInfo>
                // A fresh IssueDateInfo for each element keeps list entries distinct, because the
                // callback's item is replaced before the attributes are parsed into it.
                errorCallback.item = IssueDateInfo()
                IssueMetadataUtils.parseIssueAttributes(errorCallback, attributes)
                list.add(errorCallback.item)
            }
        }
    }
}
