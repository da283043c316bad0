/*
 * Groups static helpers for views, channels, view models and debug text. The instance itself also
 * serves as a Glide loader factory that builds a new DefaultLoader on each call, and as a Gson
 * object constructor.
 */
package app.util

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelLazy
import app.loader.DefaultLoader
import app.model.Item
import java.util.concurrent.CancellationException
import kotlin.reflect.KClass
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.google.gson.internal.ObjectConstructor
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.runBlocking

class ViewHelpers : ModelLoaderFactory<Any, Any>, ObjectConstructor<Any> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Any, Any> {
        return DefaultLoader()
    }

    override fun teardown() {}

    /**
     * Each call returns a new empty list, so constructed objects never share storage.
     */
    override fun construct(): Any {
        return ArrayList<Any?>()
    }

    companion object {

        /** Hides the view (GONE); a null view is skipped. */
        @JvmStatic
        fun hide(view: android.view.View?) {
            view?.visibility = android.view.View.GONE
        }

        /** Shows the view (VISIBLE); a null view is skipped. */
        @JvmStatic
        fun show(view: android.view.View?) {
            view?.visibility = android.view.View.VISIBLE
        }

        @JvmField
        var instance: SdkContext? = null

        @JvmStatic
        fun Throwable.addSuppressed(exception: Throwable) {
            // Suppressing a throwable into itself is skipped because
            // java.lang.Throwable.addSuppressed throws IllegalArgumentException on
            // self-suppression.
            if (this !== exception) {
                (this as java.lang.Throwable).addSuppressed(exception)
            }
        }

        @JvmStatic
        fun cancelChannel(channel: ReceiveChannel<*>, cause: Throwable?) {
            // A cause that is already a CancellationException is passed through, and any other
            // cause is wrapped so it stays attached. A null cause cancels with no exception.
            val finalException = if (cause != null) {
                val exception = cause as? CancellationException
                if (exception != null) {
                    exception
                } else {
                    kotlinx.coroutines.CancellationException("Channel was consumed, consumer had failed", cause)
                }
            } else {
                null
            }
            channel.cancel(finalException)
        }

        @JvmStatic
        fun List<Item>?.containsItem(item: Item): Boolean {
            // A null or empty list gives false, and the null check runs before !! is reached.
            return isNotEmpty(this) && this!!.contains(item)
        }

        @JvmStatic
        fun <VM : ViewModel> Fragment.createViewModel(
            viewModelClass: KClass<VM>,
            storeProducer: () -> ViewModelStore,
            extrasProducer: () -> CreationExtras,
            factoryProducer: () -> ViewModelProvider.Factory
        ): ViewModelLazy<VM> {
            // ViewModelLazy takes the factory before the extras, so the order differs from this signature.
            return ViewModelLazy(viewModelClass, storeProducer, factoryProducer, extrasProducer)
        }

        @JvmStatic
        fun findViewByIdRecursive(id: Int, view: View?): View? {
            if (view !is ViewGroup) return null
            for (i in 0 until view.childCount) {
                val found = view.getChildAt(i).findViewById<View>(id)
                if (found != null) {
                    return found
                }
            }
            return null
        }

        /**
         * The cast is unchecked, so a mismatched T shows up as ClassCastException where the caller
         * uses the result.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T : View> findChildViewById(id: Int, view: View?): T? = findViewByIdRecursive(id, view) as T?

        @JvmStatic
        fun isNotEmpty(collection: Collection<*>?): Boolean {
            return collection != null && !collection.isEmpty()
        }

        @JvmStatic
        fun describeObject(o: Any): String {
            // Anonymous classes have an empty simpleName, so their full name is used. The identity
            // hash is hex padded to seven digits, e.g. 0x1a2b gives "Foo@0001a2b".
            val className = if (o.javaClass.isAnonymousClass) {
                o.javaClass.name
            } else {
                o.javaClass.simpleName
            }
            return className + "@" + String.format("%07x", System.identityHashCode(o))
        }

        @JvmStatic
        fun resolveValue(channel: SendChannel<Any?>, element: Any?) {
            // A non-suspending send is tried first. If it fails, for example because the buffer is
            // full, the calling thread blocks until send completes, and send throws if the channel
            // is closed.
            val result = channel.trySend(element)
            if (result.isFailure) {
                runBlocking { channel.send(element) }
            }
        }
    }
}
