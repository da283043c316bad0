/*
 * Bundles the Context and Gson used to persist night editions as JSON.
 */
package catalog

import android.content.Context
import com.google.gson.Gson

class NightEditionStorage(
    val context: Context,
    val gson: Gson
)
