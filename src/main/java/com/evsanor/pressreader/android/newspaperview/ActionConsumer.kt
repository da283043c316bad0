/*
 * Routes an RxJava callback to one of several targets chosen by the integer kind, casting both
 * target and emitted value to the types that branch expects, so a mismatched pair throws
 * ClassCastException. Kind 0 redraws the owning render view when the emitted Boolean is true, 1
 * hands a cached image to a page slider page, 2 refreshes a radio session controller and 4 reports
 * a failure in a comments thread.
 */
package com.evsanor.pressreader.android.newspaperview

import android.content.res.Resources
import android.widget.Toast
import app.di.BookmarkError
import app.di4.AppContainer
import app.model2.SessionState
import io.reactivex.functions.Consumer
import com.evsanor.pressreader.android.pageslider.PageSliderController
import com.evsanor.pressreader.android.pageslider.PageSliderPageView
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import mediabrowser.RadioSessionConnector

class ActionConsumer(val kind: Int, val target: Any) : Consumer<Any> {
    override fun accept(value: Any) {
        // Any kind without a branch ignores the value.
        when (kind) {
            0 -> {
                val listener = target as BaseRenderView.RenderListener
                if (value as Boolean) {
                    listener.`this$0`.postInvalidate()
                }
            }
            1 -> {
                PageSliderPageView.applyImage(target as PageSliderPageView, value as PageSliderController.CachedImage)
            }
            2 -> {
                val connector = target as RadioSessionConnector
                value as SessionState
                connector.controller?.update()
            }
            4 -> {
                val view = target as BaseCommentsThreadView
                val error = value as Throwable
                view.dismissProgress()
                val resources: Resources = AppContainer.instance.appContext.resources
                // The throwable's message picks the string resource shown in the long toast, after
                // the progress indicator is dismissed.
                val string = resources.getString(BookmarkError.getErrorStringRes(error.message))
                Toast.makeText(AppContainer.instance.appContext.applicationContext, string, Toast.LENGTH_LONG).show()
            }
        }
    }
}
