/*
 * Closed set of events sent back to the social sign-in screen; OnServiceChanged holds a null
 * provider when none is given.
 */
package app.authorization

import app.viewmodel.Event
import oauth.SocialProvider

sealed interface SocialNetworkOption : Event {

    data class OnServiceChanged(val provider: SocialProvider? = null) :
        SocialNetworkOption

    data class SocialOptionProvided(val map: Map<String, SocialProvider>) :
        SocialNetworkOption

    data object DisableAccountAdd : SocialNetworkOption

}
