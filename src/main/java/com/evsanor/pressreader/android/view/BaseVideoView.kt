/*
 * Abstract coordinator-layout base for video players. Subclasses supply attaching to a container,
 * cropping, loading a path and reporting playback, while shared flags track attachment and
 * full-screen state.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout

abstract class BaseVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CoordinatorLayout(context, attrs, defStyleAttr) {
    abstract fun attachToContainer(container: ViewGroup)
    abstract fun setCropRect(rect: RectF?)
    abstract fun loadVideo(path: String?)
    abstract fun isPlaying(): Boolean

    /**
     * Must be assigned before it is read, or the read throws UninitializedPropertyAccessException.
     */
    lateinit var mOnCancelListener: OnCancelListener
    var attached: Boolean = false
    var mForceFullScreen: Boolean = false
    var mFullScreen: Boolean = false

    interface OnCancelListener {
        fun onCancel()
    }
}
