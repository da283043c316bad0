/*
 * Ignores its Long argument and returns true only when fastLoadEnabled and mirovikEnabled both
 * hold.
 */
package app.analytics2

import app.di4.AppContainer as AppServices

class ConfigFlagCheck(
    private val owner: OnboardingConfig
) : (Long) -> Boolean {

    override fun invoke(it: Long) =
        owner.appConfigurationRepository.fastLoadEnabled && AppServices.instance().localeProvider.mirovikEnabled
}
