/*
 * Applies one consent change to EmailConsentViewModel when run: if the model has a service it
 * posts a toolbar event for it, then reports the enabled state to analytics under the given name,
 * then stores the flag in newsOptIn or promoOptIn by option.
 */
package app.authorization

import com.evsanor.pressreader.android.core.Service
import app.authorization.EmailConsentViewModel.EmailConsentOption
import app.reader.toolbar.ReaderToolbarEvent
import app.rx.SubjectHolder
import functional.Action

/**
 * Expects target to be a EmailConsentViewModel
 * */
class SettingsSaveTask : Action {
    val target : EmailConsentViewModel
    val analyticsName: String
    val enabled: Boolean
    val option: EmailConsentOption


    constructor(target: EmailConsentViewModel, analyticsName: String, enabled: Boolean, option: EmailConsentOption) {
        this.target = target
        this.analyticsName = analyticsName
        this.enabled = enabled
        this.option = option
    }

    override fun run() {

        val service: Service? = target.service
        service?.let {
            SubjectHolder.post(ReaderToolbarEvent(it))
        }

        target.analyticsTracker.setNotificationEnabled(this.analyticsName, this.enabled)

        // Both options are covered, so each run updates exactly one flag.
        when(option) {
            EmailConsentOption.NEWS -> target.newsOptIn = this.enabled
            EmailConsentOption.PROMO -> target.promoOptIn = this.enabled
        }
    }

}
