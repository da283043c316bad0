/*
 * Publishes a configuration read from the saved file. It skips null and leaves configLoaded
 * unchanged.
 */
package app.book.repository

import com.google.gson.JsonElement

class ConfigSubjectUpdater(private val repository: ExternalSystemsRepository) : (JsonElement?, Throwable?) -> Unit {
    override fun invoke(config: JsonElement?, throwable: Throwable?) {
        config?.let { repository.configSubject.onNext(it) }
    }
}
