/*
 * As a BiFunction, it stores the second JSON response on the target CollectionsDialog, shows the
 * first response's collections array with it, and returns the first response. As an
 * ActionListener, it moves the target ListScreen to index 0.
 */
package app.color

import collections.CollectionsDialog
import com.google.gson.JsonElement
import screens.ListScreen
import app.access.BaseDialog
import io.reactivex.functions.BiFunction

class BoundFunction(val target: Any?) : BaseDialog.ActionListener, BiFunction<Any?, Any?, Any?> {

    override fun apply(first: Any?, second: Any?): Any? {
        val dialog = target as CollectionsDialog
        val element = first as JsonElement
        val latest = second as JsonElement
        dialog.latestResponse = latest
        dialog.showCollections(element.asJsonObject.get("collections").asJsonArray, latest)
        return element
    }

    override fun onAction() {
        val screen = target as ListScreen
        screen.moveTo(0, false)
    }
}
