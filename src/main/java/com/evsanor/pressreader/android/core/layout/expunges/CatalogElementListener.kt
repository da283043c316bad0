/*
 * Builds either a page expunge or a catalog bundle from the attributes of each XML element that
 * starts during SAX parsing. The constructor used fixes which one: each constructor stores its
 * four arguments in the same four untyped fields and sets mode, and start casts them back
 * according to mode. Results go out through holders the caller passed in. An expunge lands in the
 * ErrorCallback's value and the parser's expunges list, while a bundle lands in the ObjectRef,
 * takes its id from the IntRef and, at priority 1, joins the list.
 */
package com.evsanor.pressreader.android.core.layout.expunges

import android.sax.StartElementListener
import app.access.ErrorCallback
import app.library.MyLibraryItem
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import kotlin.jvm.internal.Ref
import logging.Logger
import dates.DateFormats
import java.text.ParseException
import java.util.ArrayList
import java.util.Date
import org.xml.sax.Attributes

class CatalogElementListener : StartElementListener {
    /**
     * Set only by the constructors, so it always agrees with the types stored in the four fields
     * below.
     */
    @JvmField val mode: Int
    /**
     * Holds the ExpungeParser in mode 0 and the bundle ObjectRef in mode 1; holder, context and
     * items likewise change type with mode.
     */
    @JvmField val target: Any?
    @JvmField val holder: Any?
    @JvmField val context: Any?
    @JvmField val items: Any?

    constructor(bundleRef: Ref.ObjectRef<Bundle>, service: Service, order: Ref.IntRef, bundles: ArrayList<Bundle>) {
        mode = 1
        target = bundleRef
        holder = service
        context = order
        items = bundles
    }

    /**
     * The library item's rowId and the page callback's value are read when each element starts, so
     * the caller can change the page between elements.
     */
    constructor(expungeParser: ExpungeParser, expungeRef: ErrorCallback<Expunge>, selectedLibraryitem: MyLibraryItem, currentPageRef: ErrorCallback<Int>) {
        mode = 0
        target = expungeParser
        holder = expungeRef
        context = currentPageRef
        items = selectedLibraryitem
    }

    override fun start(attributes: Attributes?) {
        // mode 0 reads an expunge element, any other mode a catalog bundle element
        when (mode) {
            0 -> {
                // A null attributes argument, a missing or non-numeric number, or an unknown
                // border name throws here before the expunge reaches the list, though the
                // callback's value already holds the partly filled object.
                attributes!!.let {
                    val expungeParser = target as ExpungeParser
                    val expungeRef = holder as ErrorCallback<Expunge>
                    val selectedLibraryitem = items as MyLibraryItem
                    val currentPageRef = context as ErrorCallback<Int>

                    expungeRef.value = Expunge()
                    expungeRef.value!!.apply {
                        libraryItemId = selectedLibraryitem.rowId
                    }
                    expungeRef.value!!.apply {
                        pageNumber = currentPageRef.value
                    }
                    expungeRef.value!!.apply {
                        label = it.getValue("Label")
                        labelOrientation = it.getValue("LabelOrientation").toInt()
                        fontName = it.getValue("FontName")
                        fontSize = it.getValue("FontSize").toInt()
                        // OR-ing with 0xFF000000 forces full alpha, so an attribute of 3355443
                        // (0x333333) becomes 0xFF333333.
                        fontColor = it.getValue("FontColor").toInt() or 0xFF000000.toInt()

                        borderStyle = Expunge.BorderStyle.valueOf(it.getValue("BorderStyle"))
                        borderThickness = Expunge.BorderThickness.valueOf(it.getValue("BorderThickness"))
                        borderColor = it.getValue("BorderColor").toInt() or 0xFF000000.toInt()
                        fillColor = it.getValue("FillColor").toInt() or 0xFF000000.toInt()
                    }
                    expungeParser.expunges.add(expungeRef.value!!)
                }
            }
            else -> {
                val bundleRef = target as Ref.ObjectRef<Bundle>
                val service = holder as Service
                val order = context as Ref.IntRef
                val bundles = items as ArrayList<Bundle>

                // Unlike the expunge branch, null attributes are skipped, leaving the ObjectRef,
                // the counter and the list untouched.
                attributes?.let {
                    with(Bundle()) {
                        serviceId = service.id
                        groupId = it.getValue("product-id")
                        label = it.getValue("app-product-id")
                        name = it.getValue("product-name")
                        // An unknown product-type name is logged and becomes Undefined instead of
                        // aborting the bundle.
                        type = try {
                            Bundle.BundleType.valueOf(it.getValue("product-type"))
                        } catch (e: Exception) {
                            Logger.d(e)
                            Bundle.BundleType.Undefined
                        }
                        // A non-numeric content-type and a number that matches no category both
                        // end in Undefined, since first throws when nothing matches.
                        category = try {
                            val value = it.getValue("content-type").toInt()
                            Bundle.BundleCategory.values().first { it.value == value }
                        } catch (e: Exception) {
                            Bundle.BundleCategory.Undefined
                        }
                        description = it.getValue("issue-date-from") + it.getValue("issue-date-from-type")
                        it.getValue("issue-date-to")
                        it.getValue("issue-date-to-type")
                        count = it.getValue("issue-date-to").toInt()
                        imageUrl = it.getValue("issue-date-to-type")

                        active = DateFormats.toBool(it.getValue("is-flexible"))
                        trial = DateFormats.toBool(it.getValue("is-renewable"))
                        free = DateFormats.toBool(it.getValue("is-renewable-in-appstore"))
                        hidden = DateFormats.toBool(it.getValue("is-subscription"))

                        val bundleStartDateServer = try {
                            DateFormats.defaultDateFormat.parse(it.getValue("bundle-start-date"))
                        } catch (err: ParseException) {
                            Date()
                        }

                        expiryDate = bundleStartDateServer

                        sortOrder = DateFormats.toInt(10, 0, it.getValue("issues-limit"))

                        slug = it.getValue("prepaid-issues-expired-after")

                        subtitle = it.getValue("itunes-product-id")

                        ownerId = it.getValue("currency")

                        coverUrl = it.getValue("bundle-price")

                        priority = DateFormats.toInt(10, 0, it.getValue("status"))

                        allIncluded = DateFormats.toBool(it.getValue("is-unlimited"))

                        // Post-increment: with the counter at 5 this bundle gets id 5 and the next
                        // one 6, so ids count every parsed bundle, listed or not.
                        bundleId = (order.element++).toLong()
                        // Every parsed bundle becomes the ObjectRef's element, so the caller sees
                        // the last one parsed even when its priority keeps it out of the list.
                        if (priority == 1) {
                            bundles.add(this)
                        }
                        bundleRef.element = this
                    }
                }
            }
        }
    }
}
