package app.tasks3

import android.view.View
import android.webkit.WebView
import com.google.firebase.perf.metrics.AppStartTrace
import com.bumptech.glide.request.RequestOptions
import com.evsanor.pressreader.android.view.AvatarView
import com.evsanor.pressreader.android.view.OrderImageView
import app.nav.AppNavigator
import radio.RadioEvent
import radio.RadioFragment
import java.util.ArrayList

/**
 * Runnable that performs one of several posted view-related actions on [target]; [kind] selects the action.
 */
class ViewActionRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Runnable {

    /**
     * Each kind casts target to a single type; a mismatch throws ClassCastException.
     */
    override fun run() {
        when (kind) {
            0 -> (target as PendingUpdater).update(false)
            1 -> (target as Function0<*>).invoke()
            2 -> {
                bo.app.c8_2.c(target)
                // This action always ends in a NullPointerException.
                throw NullPointerException()
            }
            3 -> {
                // The root trace spans g to j, and the subtraces split it at h and i into
                // onCreate, onStart and onResume.
                val t = target as AppStartTrace
                val perfMetric = gf.m_2.P()
                perfMetric.u(com.google.firebase.perf.util.b_2.APP_START_TRACE_NAME.toString())
                perfMetric.s(t.g.b)
                perfMetric.t(t.g.b(t.j))

                // Capacity 3 matches the three subtraces added below.
                val subtraces = ArrayList<gf.m_2>(3)
                val onCreate = gf.m_2.P()
                onCreate.u(com.google.firebase.perf.util.b_2.ON_CREATE_TRACE_NAME.toString())
                onCreate.s(t.g.b)
                onCreate.t(t.g.b(t.h))
                subtraces.add(onCreate.n())

                val onStart = gf.m_2.P()
                onStart.u(com.google.firebase.perf.util.b_2.ON_START_TRACE_NAME.toString())
                onStart.s(t.h.b)
                onStart.t(t.h.b(t.i))
                subtraces.add(onStart.n())

                val onResume = gf.m_2.P()
                onResume.u(com.google.firebase.perf.util.b_2.ON_RESUME_TRACE_NAME.toString())
                onResume.s(t.i.b)
                onResume.t(t.i.b(t.j))
                subtraces.add(onResume.n())

                perfMetric.q()
                gf.m_2.A(perfMetric.c, subtraces)
                val traces = t.k.a()
                perfMetric.q()
                gf.m_2.C(perfMetric.c, traces)
                val built = perfMetric.n()
                val d = gf.d_2.FOREGROUND_BACKGROUND
                val sender = t.c
                // Sent on the sender's executor j, not on the calling thread.
                sender.j.execute(ff.d_2(sender, built, d))
            }
            4 -> {
                val wv = target as WebView
                // A 16:9 height by integer division, e.g. width 1080 gives 9720 / 16 = 607. A
                // width of 0 before layout gives 0.
                val height = wv.width * 9 / 16
                wv.layoutParams.height = height
                wv.requestLayout()
            }
            5 -> {
                val f = target as RadioFragment
                f.handleViewAction(RadioEvent.TtsInstalled())
            }
            6 -> {
                val av = target as AvatarView
                av.glide.load(av.imageSource).apply(RequestOptions.circleCropTransform()).into(av.avatarImage)
            }
            else -> {
                val o = target as OrderImageView
                // Nothing changes once the hosting activity is finishing.
                if (AppNavigator.RouterFragmentLookup.findActivity(o.context)?.isFinishing != true) {
                    o.requestLayout()
                    o.thumbnailTitle?.visibility = View.VISIBLE
                    // The listener is told only after the overlay is made visible.
                    if (o.layoutListener != null) {
                        o.layoutListener!!.onViewLaidOut(o)
                    }
                }
            }
        }
    }
}
