package app.issues

import io.reactivex.subjects.BehaviorSubject

/**
 * The document (SmartFlow) download settings: baseUrl is put before a format's contentId to form
 * the PDF address (DocumentItemDownloader). observe() holds the current one; null until one is
 * published, and then nothing is queued.
 */
class SmartFlowConfig(@JvmField val baseUrl: String?) {

    companion object {
        private val current: BehaviorSubject<SmartFlowConfig> = BehaviorSubject.create()

        @JvmStatic
        fun observe(): BehaviorSubject<SmartFlowConfig> = current
    }
}
