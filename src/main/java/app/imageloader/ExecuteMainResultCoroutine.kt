/*
 * Builds a coil interceptor chain from the loader's interceptors and runs it.
 */
package app.imageloader

import android.graphics.Bitmap
import coil.intercept.RealInterceptorChain
import coil.request.ImageRequest
import ui.sizing.Size

/**
 * Runs the interceptor chain for [request].
 */
suspend fun executeMainResult(
    request: ImageRequest,
    loader: RealImageLoader,
    size: Size,
    target: EventListener,
    bitmap: Bitmap?,
): Any? {
    val interceptors = loader.interceptors
    // Index 0 starts the chain at the first interceptor.
    val index = 0
    // Only records whether a bitmap was supplied.
    val hasBitmap = bitmap != null
    val chain = RealInterceptorChain(request, interceptors, index, request, size, target, hasBitmap)
    return chain.proceed(request)
}
