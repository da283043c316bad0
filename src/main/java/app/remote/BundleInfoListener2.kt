/*
 * Handles SAX start tags for catalog bundles: type 1 appends a new Heading titled by the "text"
 * attribute, and every other type turns an item tag into a NewspaperBundleInfo for the bundle held
 * in a Ref. If the Ref holds no bundle, or that bundle's list is null, the info is dropped.
 */
package app.remote

import android.sax.StartElementListener
import android.text.TextUtils
import app.reader2.Heading
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import dates.DateFormats
import kotlin.jvm.internal.Ref
import logging.Logger
import org.xml.sax.Attributes
import java.io.Serializable
import java.text.ParseException
import java.util.Date

class BundleInfoListener2(val type: Int, val dependency1: Serializable) : StartElementListener {

    override fun start(attributes: Attributes) {
        when (type) {
            1 -> {
                val headings = dependency1 as MutableList<Heading>
                headings.add(Heading(attributes.getValue("text")))
            }

            else -> {
                val bundle = dependency1 as Ref.ObjectRef<Bundle>
                val newspaperInfo = NewspaperBundleInfo()
                newspaperInfo.name = ""
                newspaperInfo.cid = attributes.getValue("cid")
                val price = attributes.getValue("price")
                // The price is stored in scale; an empty or unparseable price becomes 0.
                newspaperInfo.scale = numericVal(price)
                newspaperInfo.published = DateFormats.parseBoolean(attributes.getValue("apply-to-sections"))

                newspaperInfo.archived = DateFormats.parseBoolean(attributes.getValue("is-exclude"))
                // An unparseable issue-date falls back to the current time rather than failing the
                // whole tag.
                newspaperInfo.date = try {
                    DateFormats.dateFormat.parse(attributes.getValue("issue-date"))
                } catch (e: ParseException) {
                    Date()
                }
                // The weekday text must match a WeekDay constant name exactly; any other name
                // gives Empty.
                newspaperInfo.day = try {
                    val str = attributes.getValue("issue-weekdays")
                    NewspaperBundleInfo.WeekDay.valueOf(str)
                } catch (ignore: IllegalArgumentException) {
                    NewspaperBundleInfo.WeekDay.Empty
                }

                // Items whose is-exclude attribute parses as true are built but never added.
                if (!newspaperInfo.archived) {
                    bundle.element?.newspaperInfos?.add(newspaperInfo)
                }
            }
        }
    }

    /**
     * Accepts a comma as the decimal separator, so "3,99" becomes 3.99f; null or empty input gives
     * 0, and unparseable input is logged and also gives 0.
     */
    private fun numericVal(value: String?): Float {
        return if (TextUtils.isEmpty(value)) {
            0F
        } else try {
            if (!TextUtils.isEmpty(value)) {
                try {
                    value!!.replace(',', '.').toFloat()
                } catch (e: NumberFormatException) {
                    Logger.error(e)
                    0f
                }
            } else {
                0f
            }
        } catch (e: Exception) {
            Logger.error(e)
            0f
        }
    }
}
