package app.issues3

import app.access.UserSocialProfile
import app.services2.ServiceUpdater
import com.evsanor.pressreader.android.core.Service

// Copies the profile's names and photo onto the service and saves it when any of them changed.
class ServiceAccountUpdater(private val service: Service) :
        (UserSocialProfile) -> Unit {
    override fun invoke(data: UserSocialProfile) {
        // The fields are crossed: nickname takes fullName, fullName takes logonName, and
        // externalId takes the photo URL. The check mirrors these assignments, so a save happens
        // only on change.
        if (service.nickname != data.fullName ||
                        service.externalId !=
                                data.profilePhotoUrl ||
                        service.fullName != data.logonName
        ) {
            service.fullName = data.logonName
            service.nickname = data.fullName
            service.externalId = data.profilePhotoUrl
            ServiceUpdater.saveService(service)
        }
    }
}
