package args

import android.os.Bundle
import androidx.core.os.bundleOf as bundleFrom

/** Builds fragment argument and result bundles from key/value pairs. */
object BundleBuilder {
    @JvmStatic
    fun of(vararg pairs: Pair<String, Any?>): Bundle = bundleFrom(*pairs)

    @JvmStatic
    fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = bundleFrom(*pairs)
}
