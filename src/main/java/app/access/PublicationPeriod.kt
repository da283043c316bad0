/*
 * Lists publication periods and turns each one into a localized label.
 */
package app.access

import android.content.Context
import com.evsanor.pressreader.android.hc.R

/**
 * Публичное описание периода выхода паблукации.
 */
public enum class PublicationPeriod {

    Daily,
    Weekly,
    BiWeekly,
    Monthly,
    BiMonthly,
    Quarterly,
    HalfYearly,
    Yearly,
    BiYearly,
    Irregular,
    OneOff,
    Months,
    ;

    /**
     * The when is exhaustive, so a new constant will not compile until it gets a label. OneOff and
     * Months share the same one-time label.
     */
    fun toString(context: Context): String = context.getString(when (this) {
        Daily -> R.string.period_daily
        Weekly -> R.string.period_weekly
        BiWeekly -> R.string.period_biweekly
        Monthly -> R.string.period_monthly
        BiMonthly -> R.string.period_bimonthly
        Quarterly -> R.string.period_quarterly
        HalfYearly -> R.string.period_half_quarterly
        Yearly -> R.string.period_yearly
        BiYearly -> R.string.period_biyearly
        Irregular -> R.string.period_irregular
        OneOff, Months -> R.string.period_once
    })

    /**
     * The empty companion lets extension functions be declared on PublicationPeriod.Companion.
     */
    companion object
}
