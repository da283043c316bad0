package app.adapters

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.k0_2
import com.google.firebase.messaging.o0_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat

/**
 * The branches of DelegatingCallback that are copies of library internals (androidx.core's
 * input-content commit, Firebase Messaging's task callbacks); nothing of the app calls them.
 * Kept out of the build (build/pending.txt), as the README's left-out list says.
 */
class DelegatingCallbackLibraryBranches(val target: Any) :
    OnCommitContentListener,
    OnSuccessListener<Any?>,
    OnCompleteListener<Any?>
{
    override fun onCommitContent(inputContentInfo: InputContentInfoCompat, n: Int, opts: Bundle?): Boolean {
        val target = target as View; val flags = n
        val SDK_INT = Build.VERSION.SDK_INT

        var opts = opts
        // 1: grant read permission on the content URI
        if (SDK_INT >= 25 && flags and 1 != 0) {
            try {
                inputContentInfo.mImpl.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                // If the permission request fails, nothing is inserted and the IME is told the
                // commit was refused.
                return false
            }
            // The caller's bundle is copied, not modified, before the extra is added.
            if (opts == null) {
                opts = Bundle()
            } else {
                opts = Bundle(opts)
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo.mImpl.getInputContentInfo() as Parcelable?)
        }
        val description = inputContentInfo.mImpl.getDescription()
        val uri = inputContentInfo.mImpl
        val clipData = ClipData(description, ClipData.Item(uri.getContentUri()))
        // 2: content comes from the input method
        val clipflag: ContentInfoCompat.BuilderCompat = if (SDK_INT >= 31) {
            ContentInfoCompat.BuilderCompat31Impl(clipData, 2)
        } else {
            val b = ContentInfoCompat.BuilderCompatImpl()
            b.mClip = clipData
            b.mSource = 2
            b
        }
        clipflag.setLinkUri(uri.getLinkUri())
        clipflag.setExtras(opts)
        val build = clipflag.build()
        // performReceiveContent returns the part no receiver consumed, so null means everything
        // was handled.
        return if (ViewCompat.performReceiveContent(target, build) == null) {
            true
        } else {
            false
        }
    }

    override fun onComplete(result: Task<Any?>) {
        val callback = target as o0_2.a_2
        callback.b.d(null)
    }

    override fun onSuccess(p0: Any?) {
        FirebaseMessaging.i(target as FirebaseMessaging, p0 as k0_2)
    }
}
