/*
 * Lets Glide take a model as its own data: the fetcher hands the model straight back, and
 * ObjectKey makes the model's equals and hashCode decide cache hits.
 */
package app.loader

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey

/**
 * Hands the model itself on as the data to decode, keyed by the model.
 */
class DefaultLoader<Model : Any> : ModelLoader<Model, Model> {

    override fun buildLoadData(model: Model, width: Int, height: Int, options: Options): ModelLoader.LoadData<Model> =
        ModelLoader.LoadData(ObjectKey(model), ModelFetcher(model))

    override fun handles(model: Model): Boolean = true

    private class ModelFetcher<Model : Any>(private val model: Model) :
        com.bumptech.glide.load.data.DataFetcher<Model> {
        override fun loadData(
            priority: com.bumptech.glide.Priority,
            callback: com.bumptech.glide.load.data.DataFetcher.DataCallback<in Model>
        ) {
            // Delivered at once on the calling thread; nothing is opened, so cleanup and cancel
            // have nothing to release.
            callback.onDataReady(model)
        }

        override fun cleanup() {}

        override fun cancel() {}

        /**
         * The model's runtime class, so Glide picks the decoders registered for its concrete type.
         */
        @Suppress("UNCHECKED_CAST")
        override fun getDataClass(): Class<Model> = model.javaClass

        override fun getDataSource(): com.bumptech.glide.load.DataSource = com.bumptech.glide.load.DataSource.LOCAL
    }
}
