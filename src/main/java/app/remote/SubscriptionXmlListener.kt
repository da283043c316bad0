/*
 * Fills an AccountState from the attributes of one subscription XML start element. Each attribute
 * is copied into a fixed field; "1" or "true" flags become booleans, and numbers and the expiry
 * date are parsed. A parse failure in a guarded step is reported to Logger and leaves that field
 * as it was, so one bad attribute does not stop the rest.
 */
package app.remote

import android.sax.StartElementListener
import android.text.TextUtils
import app.access.AccountState
import logging.Logger
import java.text.SimpleDateFormat
import java.util.Locale
import org.xml.sax.Attributes

class SubscriptionXmlListener(private val subscription: AccountState) :
    StartElementListener {
    override fun start(attrs: Attributes) {
        subscription.region = attrs.getValue("subscription-plan")
        subscription.sessionId = attrs.getValue("subscription-id")
        subscription.sessionId?.let {
            // locale keeps the last four characters of the id's hash as decimal text, e.g. hash
            // 123456789 gives "6789"; with no id it is "0000".
            val hash = it.hashCode()
            subscription.locale = hash.toString()
            subscription.locale = subscription.locale!!.substring(subscription.locale!!.length - 4)
        } ?: run {
            subscription.locale = "0000"
        }

        try {
            // A missing attribute gives null, which parseInt rejects, so status keeps its previous
            // value.
            subscription.status = Integer.parseInt(attrs.getValue("subscription-status"))
        } catch (e: Exception) {
            Logger.report(e)
        }

        try {
            // If credits fail to parse, paid is not assigned, because both share this try.
            subscription.credits = Integer.parseInt(attrs.getValue("remaining-free-credits"))
            subscription.paid = "1" == attrs.getValue("balance-in-issues")
        } catch (e: Exception) {
            Logger.report(e)
        }

        subscription.trialActive = "1" == attrs.getValue("trial")
        subscription.complimentary = "1" == attrs.getValue("is-free")

        try {
            val dt = attrs.getValue("expiration-date")
            if (!TextUtils.isEmpty(dt)) {
                // Dates are read as year-month-day under the US locale; an empty value leaves
                // expiryDate untouched.
                subscription.expiryDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dt)
            }
        } catch (e: Throwable) {
            Logger.report(e)
        }

        try {
            val family = attrs.getValue("subscription-family")
            if (!TextUtils.isEmpty(family)) {
                subscription.currency = family
            } else {
                val log = Logger.instance
                log.tag("SubscriptionService")
                log.logMessage("Empty subscription-family")
            }
        } catch (e: Throwable) {
            val log = Logger.instance
            log.tag("SubscriptionService")
            log.exception(e, "Error reading subscription-family: ")
        }

        try {
            subscription.language = attrs.getValue("revenue-source")
        } catch (e: Throwable) {
            val log = Logger.instance
            log.tag("SubscriptionService")
            log.exception(e, "Error reading revenue-source: ")
        }

        subscription.loaded = "1" == attrs.getValue("is-unlimited-account")
        subscription.planName = attrs.getValue("subscription-behaviour")
        // This flag compares against "true" rather than "1".
        subscription.pending = "true" == attrs.getValue("expiration-date-hidden")
        subscription.defaultCountry = attrs.getValue("current-country")
        subscription.timeZone = attrs.getValue("subscription-type")
        subscription.trialEnabled = "1" == attrs.getValue("initialFreeTrial")
        subscription.accountName = attrs.getValue("premium-product-id")
    }
}
