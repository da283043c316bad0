package app.util

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.y0_2
import app.loader.DefaultLoader
import app.model.Item
import java.util.concurrent.CancellationException
import kotlin.reflect.KClass
import o8.u_2
import s00.q1_2

class ViewHelpers : o8.r_2, xu.m_2 {

    override fun a(multiFactory: u_2): o8.q_2 {
        return DefaultLoader()
    }

    override fun construct(): Any {
        return ArrayList<Any?>()
    }

    companion object {

        @JvmField
        var instance: SdkContext? = null

        @JvmStatic
        fun Throwable.addSuppressed(exception: Throwable) {
            // The JDK rejects a throwable that suppresses itself, so that case is skipped.
            if (this !== exception) {
                hy.b_2.a.a(this, exception)
            }
        }

        @JvmStatic
        fun cancelChannel(channel: k10.r_2, cause: Throwable?) {
            // A CancellationException cause passes through unchanged. Any other cause is wrapped
            // with a message, and no cause stays null.
            val finalException = if (cause != null) {
                val exception = cause as? CancellationException
                if (exception != null) {
                    exception
                } else {
                    a0.s_2.a("Channel was consumed, consumer had failed", cause)
                }
            } else {
                null
            }
            channel.c(finalException)
        }

        @JvmStatic
        fun List<Item>?.containsItem(item: Item): Boolean {
            // A null or empty list returns false before contains runs, so the !! cannot fail.
            return isNotEmpty(this) && this!!.contains(item)
        }

        @JvmStatic
        fun <VM : ViewModel> Fragment.createViewModel(
            viewModelClass: KClass<VM>,
            storeProducer: () -> ViewModelStore,
            extrasProducer: () -> CreationExtras,
            factoryProducer: () -> ViewModelProvider.Factory
        ): y0_2<VM> {
            // y0_2 takes the factory before the extras, so the order differs from this signature.
            return y0_2(viewModelClass, storeProducer, factoryProducer, extrasProducer)
        }

        @JvmStatic
        fun findViewByIdRecursive(id: Int, view: View?): View? {
            // Only the children are searched, not the view itself. The first child subtree holding
            // a match wins.
            if (view !is ViewGroup) return null
            for (i in 0 until view.childCount) {
                val found = view.getChildAt(i).findViewById<View>(id)
                if (found != null) {
                    return found
                }
            }
            return null
        }

        @JvmStatic
        fun isNotEmpty(collection: Collection<*>?): Boolean {
            return collection != null && !collection.isEmpty()
        }

        @JvmStatic
        fun describeObject(o: Any): String {
            // Anonymous classes have an empty simple name, so the full name is used instead.
            val className = if (o.javaClass.isAnonymousClass) {
                o.javaClass.name
            } else {
                o.javaClass.simpleName
            }
            // The hash is zero-padded to at least seven hex digits, e.g. 0xabc gives
            // "Foo@0000abc".
            return className + "@" + String.format("%07x", System.identityHashCode(o))
        }

        @JvmStatic
        fun createEventSource(
            customSerializer: q1_2,
            includeBytes: Boolean = false,
            includeUncaptured: Boolean = false,
            decoder: fz.l_2? = null
        ): qz.a_2 {
            val decoderResult = decoder?.let { i10.g0_2.l(it) }
            // includeUncaptured goes before includeBytes here.
            return qz.a_2(
                customSerializer,
                includeUncaptured,
                includeBytes,
                decoderResult
            )
        }

        @JvmStatic
        fun resolveValue(channel: k10.p_2, element: Any?) {
            val result = channel.q(element)
            if (result is k10.j_2.b_2) {
                a0.k_2.M(dy.h_2.b, k10.l_2(channel, element, null))
            }
        }
    }
}
