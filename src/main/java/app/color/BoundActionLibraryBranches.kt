package app.color

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import billing.PlayBillingClient
import billing.PurchasesTimeout
import billing.QueryPurchasesTask
import collections.CollectionsDialog
import com.google.android.gms.internal.play_billing.k2
import com.google.android.gms.internal.play_billing.n1_2
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import common.ReloadController
import completion.CompletionTask
import kotlin.jvm.functions.Function1
import helpers.BitmapLoader
import io.BillingManager
import io.PurchasesCallback
import java.io.IOException
import logging.Logger
import numbers.MathUtils
import pages.PageLoader
import reactive.Condition
import single.SingleTask
import streams.CompletionBody
import streams.SingleBody
import tasks.ResultMapper
import tasks.TaskHandle
import app.access.BaseDialog
import util.Outlined

/**
 * BoundAction's branches that no app code constructs (billing, Firebase messaging, colour-space and
 * reader-tile internals); left out of the build. Each method casts target to its own type.
 */
class BoundActionLibraryBranches(val target: Any?) : TransferFunction, ResultMapper, Condition, BaseDialog.ButtonListener,
    SingleBody, CompletionBody, PageLoader.Listener {

    override fun onReload() {
        (target as ReloadController).reload()
    }

    override fun subscribe(emitter: CompletionTask.Emitter) {
        val layer = target as BaseRenderView.BackgroundLoader
        val bitmap = BitmapLoader.load(layer.page.issue.storage().directory(), "p" + layer.page.number + "_bg.jpg")
        // When the bitmap is null or the work is already cancelled, the emitter is never
        // completed.
        if (bitmap != null && !emitter.isCancelled()) {
            // The background is cut into 3 x 3 tiles
            val tiles = Array(3) { arrayOfNulls<Bitmap>(3) }
            // Integer division drops the remainder: a width of 1000 gives 333-pixel tiles, and the
            // last pixel column goes unused.
            val tileHeight = bitmap.height / 3
            val tileWidth = bitmap.width / 3
            val rect = Rect(0, 0, tileWidth, tileHeight)
            for (row in 0 until 3) {
                for (column in 0 until 3) {
                    // On cancellation the method returns without recycling the bitmap or
                    // completing the emitter.
                    if (emitter.isCancelled()) {
                        return
                    }
                    // A tile that fails to build is logged and stays null in the grid.
                    try {
                        tiles[row][column] = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height())
                        rect.left += tileWidth
                        rect.right += tileWidth
                    } catch (e: OutOfMemoryError) {
                        Logger.report(e)
                    } catch (e: Exception) {
                        Logger.report(e)
                    }
                }
                // Return to the first column and move down one row.
                rect.left = 0
                rect.right = tileWidth
                rect.top += tileHeight
                rect.bottom += tileHeight
            }
            // The source bitmap is recycled only after all nine tiles have been attempted.
            bitmap.recycle()
            layer.tiles = tiles
            layer.tileHeight = tileHeight
            layer.tileWidth = tileWidth
            emitter.complete()
        }
    }

    @Throws(IOException::class)
    override fun map(task: TaskHandle): Any? {
        val bundle = task.result as Bundle? ?: throw IOException("SERVICE_NOT_AVAILABLE")
        // Keys are checked in order: registration_id, then unregistered, then error. An error of
        // "RST" becomes INSTANCE_ID_RESET, any other error text is thrown as is, and no key at all
        // gives SERVICE_NOT_AVAILABLE.
        var string = bundle.getString("registration_id")
        if (string == null) {
            string = bundle.getString("unregistered")
            if (string == null) {
                val error = bundle.getString("error")
                if ("RST" == error) {
                    throw IOException("INSTANCE_ID_RESET")
                }
                if (error != null) {
                    throw IOException(error)
                }
                Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
                throw IOException("SERVICE_NOT_AVAILABLE")
            }
        }
        return string
    }

    override fun subscribe(emitter: SingleTask.Emitter) {
        val manager = target as BillingManager
        // Both "inapp" and "subs" are queried, each with its own callback.
        for (productType in androidx.activity.v_2.z(arrayOf("inapp", "subs")) as List<String?>) {
            if (productType == null) {
                throw IllegalArgumentException("Product type must be set")
            }
            val isSubscription = productType == "subs"
            val callback = PurchasesCallback(emitter, isSubscription)
            val client = manager.billingClient
            // A client that is not ready reports to the callback at once, and the loop moves on to
            // the next type.
            if (!client.isReady()) {
                val result = com.android.billingclient.api.b_2.k
                client.logResult(2, 9, result)
                callback.onPurchasesResult(result, n1_2.f)
                continue
            }
            if (TextUtils.isEmpty(productType)) {
                k2.g("BillingClient", "Please provide a valid product type.")
                val result = com.android.billingclient.api.b_2.f
                client.logResult(50, 9, result)
                callback.onPurchasesResult(result, n1_2.f)
                continue
            }
            // The task gets a 30000 ms timeout. A null return means it was not scheduled, so the
            // callback is given the unavailable result directly.
            if (PlayBillingClient.runAsync(
                    QueryPurchasesTask(client, productType, callback),
                    30000L,
                    PurchasesTimeout(client, callback, 0),
                    client.callbackHandler(),
                    client.executor()
                ) == null
            ) {
                val result = client.unavailableResult()
                client.logResult(25, 9, result)
                callback.onPurchasesResult(result, n1_2.f)
            }
        }
    }

    override fun onButtonClicked(which: Int) {
        val dialog = target as CollectionsDialog
        // The dialog is dismissed before the host is told it closed.
        dialog.dismiss()
        dialog.host.onDialogClosed()
    }

    override fun transfer(x: Double): Double {
        val space = target as RgbSpace
        // The input is clamped to [min, max] before the EOTF, which is the reverse of the order in
        // BoundFunction.transfer.
        return space.eotfOrig.transfer(MathUtils.clamp(x, space.min, space.max))
    }

    override fun test(value: Any?): Boolean {
        // The function's result must be a Boolean, or the cast throws ClassCastException.
        return Outlined.invokeChecked(target as Function1<Any?, Any?>, "\$tmp0", value, "p0", value) as Boolean
    }
}
