// Left out of the build (README, left-out list): copies of library internals (Compose animation state,
// kotlin-reflect package fragments, coroutine exception handling, a line-index search) and the
// interfaces' members that were merged into InAppMessageHelper; nothing in the app calls them.
package app.inappmessage

import android.view.View
import app.talverex.AuthFlow
import app.publications2.HubAdapterProvider
import b4.w0_2
import c2.s3_2
import com.braze.models.inappmessage.IInAppMessage
import com.braze.models.inappmessage.MessageButton
import com.braze.ui.inappmessage.InAppMessageOperation
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener
import cz.f0_2
import cz.h0_2
import dy.f_2
import java.util.ArrayList
import kotlinx.coroutines.internal.DiagnosticCoroutineContextException
import kotlinx.coroutines.internal.ExceptionSuccessfullyProcessed
import n10.g_2
import p20.g0_2
import androidx.core.os.bundleOf
import kotlin.Pair
import z.n_2
import z.o_2
import z.t1_2

open class InAppMessageLibraryHelpers : w0_2, s3_2, AuthFlow {

    companion object {
        fun newFloatState(value: Float, vectorValue: Float, defaultsMask: Int): n_2<Float, o_2> {
            var vectorValue = vectorValue
            // When bit 2 of defaultsMask is set, the passed vectorValue is ignored and 0 is used.
            if ((defaultsMask and 2) != 0) {
                vectorValue = 0.0f
            }
            return n_2(t1_2.a_6, value, o_2(vectorValue), Long.MIN_VALUE, Long.MIN_VALUE, false)
        }

        fun collectPackageFragments(provider: f0_2, fqName: b00.c_2, list: ArrayList<Any>) {
            // Either way the fragments are appended, so entries already in list are kept.
            if (provider is h0_2) {
                provider.b(fqName, list)
            } else {
                list.addAll(provider.a(fqName))
            }
        }

        fun withValue(state: n_2<Float, o_2>, value: Float): n_2<Float, o_2> {
            return n_2(
                state.b, value,
                o_2((state.d as o_2).a), state.e, state.f, state.g
            )
        }

        fun handleCoroutineException(context: f_2, exception: Throwable) {
            // Handlers run in order; one throwing ExceptionSuccessfullyProcessed stops everything,
            // including the final report below.
            for (handler in g_2.a) {
                try {
                    handler.handleException(context, exception)
                } catch (processed: ExceptionSuccessfullyProcessed) {
                    return
                } catch (exception2: Throwable) {
                    // A handler that rethrows the same exception reports it unchanged; any other
                    // failure is wrapped with the original added as suppressed.
                    val reported = if (exception === exception2) {
                        exception
                    } else {
                        val runtimeException = RuntimeException(
                            "Exception while trying to handle coroutine exception",
                            exception2
                        )
                        runtimeException.addSuppressed(exception)
                        runtimeException
                    }
                    val thread = Thread.currentThread()
                    // After this report the loop still moves on to the next handler.
                    thread.uncaughtExceptionHandler.uncaughtException(thread, reported)
                }
            }
            // A failure while attaching the context is ignored so the exception is still reported
            // below.
            try {
                exception.addSuppressed(DiagnosticCoroutineContextException(context))
            } catch (ignored: Throwable) {
            }
            // Reached when no handler claimed the exception, including when g_2.a is empty.
            val thread = Thread.currentThread()
            thread.uncaughtExceptionHandler.uncaughtException(thread, exception)
        }

        fun isEmptyPackage(provider: f0_2, fqName: b00.c_2): Boolean {
            return if (provider is h0_2) {
                // Other providers must build the full fragment list just to test emptiness.
                provider.c(fqName)
            } else {
                getPackageFragments(provider, fqName).isEmpty()
            }
        }

        fun getPackageFragments(provider: f0_2, fqName: b00.c_2): ArrayList<Any> {
            val list = ArrayList<Any>()
            collectPackageFragments(provider, fqName, list)
            return list
        }

        fun findLineIndex(lines: p20.g0_2, position: Int): Int {
            // Only the first f.size entries of g are searched and they must be in ascending order.
            // Example: g = [0, 5, 10], position 6 gives key 7 and returns 2; position 4 gives key
            // 5 and returns 1.
            var hi = lines.f.size - 1
            val arr = lines.g
            val key = position + 1
            var lo = 0

            while (lo <= hi) {
                // ushr keeps the midpoint non-negative even if lo + hi overflows Int.
                val mid = (lo + hi).ushr(1)
                val midVal = arr[mid]

                if (midVal < key) {
                    lo = mid + 1
                } else if (midVal > key) {
                    hi = mid - 1
                } else {
                    return mid
                }
            }
            // lo is insertion point where arr[lo] > key
            return lo
        }
    }

    override fun newInstance(articleId: String, fromWidget: Boolean): HubAdapterProvider {
        val homeFeedFragment = HubAdapterProvider()
        // The receiving fragment must read these arguments back under exactly these key strings.
        homeFeedFragment.arguments = bundleOf(
            Pair("HomeFeedFragment.inject_article_id", articleId),
            Pair("HomeFeedFragment.from_widget", fromWidget)
        )
        return homeFeedFragment
    }

    override fun d() {}

    override fun b(view: View) {}
}
