package app.remote

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.google.gson.JsonObject
import io.reactivex.functions.Action

/**
 * Saves the changed profile fields of the service's user, as AccountRequests saves the email: a
 * JSON body put to the account profile. Blocking; callers run it on the io scheduler.
 */
class ProfileUpdateTask(private val data: Map<String, String>, private val service: Service?) : Action {
    override fun run() {
        val request = ApiRequest(service, "v1/accounts/current/profile")
        val body = JsonObject()
        data.forEach { (key, value) -> body.addProperty(key, value) }
        request.body = body.toString()
        request.put().blockingGet()
    }
}
