package com.evsanor.pressreader.android.accounts.databinding

import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding

/** View binding of layout fragment_geofencing_permission: the background and the content frame. */
class FragmentGeofencingPermissionBinding(
    private val rootView: FrameLayout,
    @JvmField val flContent: FrameLayout
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
