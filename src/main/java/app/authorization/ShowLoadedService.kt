/*
 * On a resolved service, emits a service-changed effect with the provider captured at
 * construction; the resolved Service value itself is not used.
 */
package app.authorization

import com.evsanor.pressreader.android.core.Service
import oauth.SocialProvider

class ShowLoadedService(cnsPublicationid: AccountViewModel, cvOfferId: SocialProvider?) :
    Function1<Service, Unit> {

    val viewModel = cnsPublicationid

    val provider = cvOfferId

    override fun invoke(obj: Service) {
        this.viewModel.setEffect(
            SocialNetworkOption.OnServiceChanged(this.provider)
        )
    }
}
