/*
 * Each get() call builds a new Gson through GsonBuilder with lenient parsing, so slightly
 * malformed JSON is still accepted.
 */
package app.di7

import app.component.NetworkModule
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.internal.Factory
class GsonProvider constructor(private val dependency: NetworkModule) : Factory<Gson> {
    override fun get(): Gson {
        return GsonBuilder()
            .setLenient()
            .create()
    }
}
