package main

import com.evsanor.pressreader.android.MainActivity
import io.reactivex.functions.Consumer

/**
 * Rebuilds the navigation bar when the user's profile changes (signed in or out).
 */
class UserProfileListener(private val activity: MainActivity) : Consumer<Any> {
    override fun accept(profile: Any) {
        MainActivity.attachNavigationBar(activity)
    }
}
