/*
 * Runs one of three jobs as a Callable, chosen by loader: 0 fetches the titles view for the
 * service of a ServiceCatalog argument, 1 deletes a MyLibraryItem, and any other value parses a
 * private app file named by a String argument as JSON, so arg must match the chosen case.
 */
package catalog

import app.di4.AppContainer
import utils.FileUtils
import app.library.MyLibraryItem
import app.remote.HttpRequestHelper
import com.google.gson.JsonParser
import java.io.FileNotFoundException
import java.util.concurrent.Callable

class BackgroundTask(private val loader: Int, private val arg: Any?) : Callable<Any?> {

    @Throws(FileNotFoundException::class)
    override fun call(): Any? {
        when (loader) {
            0 ->
                with((arg as ServiceCatalog).service) {
                    // The request is sent inside also with a cache-bypass payload, so responseNode
                    // is read only after the send has run.
                    return HttpRequestHelper("get-titles-view", true).also { request ->
                        request.extraPayload = "<ignore-cache>true</ignore-cache>"
                        request.sendRequestDefault(this, null)
                    }.responseNode
                }

            1 -> {
                (arg as MyLibraryItem).delete()
                return Unit
            }

            else ->
                with(FileUtils.readStream(AppContainer.instance.appContext.openFileInput(arg as String)).toString()) {
                    return JsonParser().parse(this)
                }

        }
    }

}
