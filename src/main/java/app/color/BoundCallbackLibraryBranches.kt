package app.color

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import articles.ArticleAdapter
import articles.OpenLinkClickListener
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import common.DialogDismissListener
import services.ServiceLocator
import events.EventSource
import feed.FeedState
import functions.BinaryFunction
import functions.SixArgFunction
import helpers.LinkText
import launch.DeepLinkCompletion
import linkerror.LinkError
import logging.Logger
import org.json.JSONObject
import reactive.Combiner
import reactive.SixWayCombiner
import referral.ReferralSession
import screens.ScreenAction
import screens.ScreenViewModel
import sources.DataSource
import text.StringHelpers
import app.access.BaseDialog

/** BoundCallback's branches over library internals (Rx combiner adapters, colour-space transfer); left out
 * of the build. */
class BoundCallbackLibraryBranches(val target: Any?) : TransferFunction, Combiner, SixWayCombiner {

    override fun combine(first: Any, second: Any, third: Any, fourth: Any, fifth: Any, sixth: Any): FeedState {
        return (target as SixArgFunction).call(first, second, third, fourth, fifth, sixth) as FeedState
    }

    override fun apply(first: Any, second: Any): Any {
        return (target as BinaryFunction).invoke(first, second) as List<*>
    }

    override fun transfer(d: Double): Double {
        val params = target as TransferParameters
        val scale = params.scale
        val threshold = params.threshold
        val slope = params.linearSlope
        // When powerOffset and linearOffset are zero, this undoes BoundConsumer.transfer. The
        // threshold is compared against threshold * slope because that is where the linear
        // branch's output ends: with a threshold of 0.1 and a slope of 2, inputs of 0.2 or more
        // take the power branch.
        return if (d >= threshold * slope) (Math.pow(d - params.powerOffset, 1.0 / params.gamma) - params.offset) / scale
        else (d - params.linearOffset) / slope
    }
}
