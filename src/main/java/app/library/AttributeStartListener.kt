/*
 * Builds objects from the attributes of SAX start elements in one of two modes, chosen by which
 * constructor is used. In mode 0, each element becomes a PdfFileName holding the From and To
 * numbers. It is stored in the callback's value and added to the list. In mode 1, each element
 * becomes a UserBundleProduct wrapped around a BundleProduct. It is added to the list and written
 * into the shared ObjectRef, so after parsing the ref holds the last element read.
 */
package app.library

import android.sax.StartElementListener
import app.access.ErrorCallback
import app.bundles.status.SubscriptionStatus
import app.pdf.PdfFileName
import dates.DateFormats.parseNumber as parseDate
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes
import purchase4.UserBundleProduct
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Implementation of [StartElementListener]
 */
class AttributeStartListener private constructor(
    private val action: Int,
    private val paramList: MutableList<*>,
    private val paramObject: Any
) : StartElementListener {
    /**
     * Selects mode 1, so start takes the bundle-product branch.
     */
    constructor(paramList: ArrayList<UserBundleProduct>, ref: Ref.ObjectRef<UserBundleProduct?>) : this(
        1,
        paramList,
        ref
    ) {
    }

    /**
     * Selects mode 0, so start takes the page-range branch.
     */
    constructor(ref: ErrorCallback<PdfFileName?>, paramList: ArrayList<PdfFileName>) : this(
        0,
        paramList,
        ref
    ) {
    }

    override fun start(attributes: Attributes) {
        when (action) {
            0 -> {
                val holder = paramObject as ErrorCallback<PdfFileName?>
                val range = PdfFileName()
                holder.value = range
                // The holder already points to the new range here, so if From or To is missing or
                // not an integer, toInt throws and leaves the holder with a half-filled range that
                // was never added to the list.
                range.rangeStart = attributes.getValue("From").toInt()
                range.rangeEnd = attributes.getValue("To").toInt()
                (paramList as MutableList<PdfFileName>).add(range)
            }
            else -> {
                val userProductId = attributes.getValue("user-product-id")
                val productId = attributes.getValue("product-id")
                val productName = attributes.getValue("product-name")
                // Each flag is true only for the exact string "1"; any other value gives false.
                val isSubscription = "1" == attributes.getValue("is-subscription")
                val isConsumable = "1" == attributes.getValue("is-consumable")
                val isAutoRenewable = "1" == attributes.getValue("is-auto-renewable")
                val formattedBundlePrice =
                    attributes.getValue("formatted-bundle-price")
                val issueDateTo =
                    parseDate(10, 1, attributes.getValue("issue-date-to"))
                val issueDateToType = attributes.getValue("issue-date-to-type")
                val product = BundleProduct(
                    productId.toInt(),
                    productName,
                    isSubscription,
                    isConsumable,
                    isAutoRenewable,
                    formattedBundlePrice,
                    BundleProduct.Period(issueDateTo, issueDateToType)
                )
                // Enum valueOf throws IllegalArgumentException unless status-name exactly matches
                // a SubscriptionStatus constant name.
                val statusName = attributes.getValue("status-name")
                val userBundleProduct = UserBundleProduct(
                    userProductId.toInt(),
                    product,
                    SubscriptionStatus.valueOf(statusName)
                )
                // renew-date is optional: getIndex returns -1 when it is absent, and then
                // renewDate stays unset.
                val renewDateIdx = attributes.getIndex("renew-date")
                if (renewDateIdx >= 0) {
                    // A value that does not parse as yyyy-MM-dd is only logged, so the product is
                    // still added without a renew date.
                    try {
                        val dateFormat =
                            SimpleDateFormat("yyyy-MM-dd", Locale.US)
                        userBundleProduct.renewDate =
                            dateFormat.parse(attributes.getValue("renew-date"))
                    } catch (e: ParseException) {
                        logging.Logger.e(e)
                    }
                }
                (paramList as MutableList<UserBundleProduct>).add(userBundleProduct)
                (paramObject as Ref.ObjectRef<UserBundleProduct?>).element = userBundleProduct
            }
        }
    }
}
