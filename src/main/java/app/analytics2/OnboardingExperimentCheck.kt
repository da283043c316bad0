/*
 * Returns true whenever the saved experiment-state key exists, whatever its value. Otherwise it
 * needs both the repository and the library feature enabled. The Long argument is ignored.
 */
package app.analytics2

import app.di4.AppContainer as AppServices

class OnboardingExperimentCheck(val owner: OnboardingConfig) : (Long) -> Boolean {
    override fun invoke(it: Long): Boolean {
        return if (AppServices.getInstance().userSettings.statePrefs.contains("show_onboarding_experiment_state")) {
            true
        } else {
            val isMyLibraryEnabled = owner.appConfigurationRepository.isEnabled
            val canShowLibrary = AppServices.getInstance().getAppConfiguration().features.libraryEnabled
            isMyLibraryEnabled && canShowLibrary
        }
    }
}
