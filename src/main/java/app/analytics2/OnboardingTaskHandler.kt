/*
 * One class with three unrelated roles, and owner and target mean something different in each. As
 * a Task listener they are an OnboardingConfig and its completion callback. As a Single source
 * they are a NewspaperDao and a country string. As a menu listener, target is a MenuPopup. A
 * mismatched pair fails with ClassCastException only when the matching method runs.
 */
package app.analytics2

import app.access.NullableBox
import app.article.RemoteConfigUpdatedEvent
import app.banner.LayoutMode
import app.database.NewspaperDao
import app.rx.SubjectHolder
import app.ui2.MenuPopup
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import menu.MenuItem2
import model.result.ViewModeEvent as LayoutModeChangedEvent

class OnboardingTaskHandler(val owner: Any, val target: Any) : com.google.android.gms.tasks.OnCompleteListener<Boolean>,
    io.reactivex.SingleOnSubscribe<NullableBox<Any?>>,
    MenuItem2.Listener {

    override fun onComplete(task: com.google.android.gms.tasks.Task<Boolean>) {
        val onboardingConfig = owner as OnboardingConfig
        val onComplete = target as (Throwable?) -> Unit
        if (task.isSuccessful) {
            // On success, values come from the config that was just activated. getLong gives 0 for
            // a key with no value, and toInt keeps only the low 32 bits.
            val onboardingEnabled = OnboardingConfig.isOnboardingEnabled
            val landingTab =
                OnboardingConfig.RemoteConfigHolder.getInstance2()
                    .getLong(OnboardingConfig.RemoteConfigKey.LandingTab.value).toInt()
            val log = logging.Logger.DEFAULT
            log.tag("FirebaseRemoteConfiguration")
            log.d("Got remoteConfig isOnboardingEnabled: $onboardingEnabled landingTab $landingTab")
            // The variants are written into the shared app configuration before the update event
            // is posted, so listeners see the new values.
            val settings = onboardingConfig.appConfiguration
            settings.textVariants.signInTexts =
                OnboardingConfig.RemoteConfigHolder.getInstance2()
                    .getLong(OnboardingConfig.RemoteConfigKey.SignInTexts.value).toInt()
            settings.textVariants.onboardingBannerTexts =
                OnboardingConfig.RemoteConfigHolder.getInstance2()
                    .getLong(OnboardingConfig.RemoteConfigKey.OnboardingBannerTexts.value).toInt()
            settings.textVariants.subscribeButtonText =
                OnboardingConfig.RemoteConfigHolder.getInstance2()
                    .getLong(OnboardingConfig.RemoteConfigKey.PublicationDetailsSubscribeButtonText.value)
                .toInt()
            val remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
            settings.features.autoTranslationFlows =
                remoteConfig.getLong(OnboardingConfig.RemoteConfigKey.AutoTranslationFlows.value).toInt()
            SubjectHolder.post(RemoteConfigUpdatedEvent())
            // Null signals success, and this is the only place in the chain that calls onComplete
            // without an error.
            onComplete.invoke(null)
        } else {
            onComplete.invoke(task.exception)
        }
    }

    override fun subscribe(emitter: io.reactivex.SingleEmitter<NullableBox<Any?>>) {
        val dao = owner as NewspaperDao
        val country = target as String
        // Filters for an exact match on a country whose id is 0 and whose two names are both the
        // given string.
        val filter = createAllFilter().apply {
            this.country = catalog.Country(0, country, country)
            this.exactMatch = true
        }
        val list = dao.getNewspapers(filter, emitter)
        // Emits the first newspaper found, or an empty box when no newspaper matches.
        emitter.onSuccess(
            NullableBox.of(
                if (list.isNotEmpty()) {
                    list[0]
                } else {
                    null
                }
            )
        )
    }

    /**
     * The position is ignored: any item closes the popup and switches the layout to list mode.
     */
    override fun onItemSelected(position: Int) {
        val popupMenu = target as MenuPopup
        popupMenu.dismiss()
        SubjectHolder.post(LayoutModeChangedEvent(LayoutMode.List))
    }

}
