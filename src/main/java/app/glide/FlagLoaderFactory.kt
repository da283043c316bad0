package app.glide

import app.mapping.FlagUrlModel
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import io.reactivex.Single
import java.io.InputStream

/**
 * Glide's factory for country flags: the model's URL (a string, or the Single that
 * CountryFlagRepository.loadFlagUrl answers, waited for on Glide's loading thread) is loaded as
 * an ordinary web image.
 */
class FlagLoaderFactory : ModelLoaderFactory<FlagUrlModel, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<FlagUrlModel, InputStream> {
        val urlLoader = multiFactory.build(GlideUrl::class.java, InputStream::class.java)
        return object : ModelLoader<FlagUrlModel, InputStream> {
            override fun buildLoadData(model: FlagUrlModel, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
                val url = when (val source = model.baseUrl) {
                    is Single<*> -> source.blockingGet()?.toString()
                    else -> source?.toString()
                }
                if (url.isNullOrEmpty()) return null
                return urlLoader.buildLoadData(GlideUrl(url), width, height, options)
            }

            override fun handles(model: FlagUrlModel): Boolean = model.baseUrl != null
        }
    }

    override fun teardown() {}
}
