/*
 * Loads the user's active bundles over HTTP in a blocking call. user-bundle tags go to
 * AttributeStartListener together with the result list and the current-bundle Ref, and item tags
 * under bundle-items use ItemStartListener2 type 0 with that same Ref.
 */
package app.remote

import app.library.AttributeStartListener
import com.evsanor.pressreader.android.core.Service
import kotlin.jvm.internal.Ref
import purchase4.UserBundleProduct
import java.util.concurrent.Callable

class UserBundlesLoader(val service: Service?) : Callable<List<UserBundleProduct>> {
    override fun call(): List<UserBundleProduct> {
        val userBundles = ArrayList<UserBundleProduct>()
        val bundleHandler = HttpRequestHelper("get-active-user-bundles", false)
        val currentBundle: Ref.ObjectRef<UserBundleProduct?> = Ref.ObjectRef()
        val userBundlesElement = bundleHandler.responseElement.getChild("user-bundles")
        val userBundleElement = userBundlesElement.getChild("user-bundle")
        userBundleElement.setStartElementListener(AttributeStartListener(userBundles, currentBundle))
        val bundleItemsElement = userBundleElement.getChild("bundle-items")
        bundleItemsElement.getChild("item").setStartElementListener(ItemStartListener2(0, currentBundle, service))
        // The list handed to AttributeStartListener is returned once sendRequestDefault returns.
        bundleHandler.sendRequestDefault(service, null)
        return userBundles
    }
}
