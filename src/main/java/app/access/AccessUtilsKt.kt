/*
 * Gates opening a library item behind an expiration check. checkAccessPermission calls onDone at
 * once when checking is off, or when the item is unexpired and the clock looks sane. With no
 * network it shows an offline alert. Otherwise it reloads the item in the background and, if the
 * item is still expired or the clock went back, opens an order presenter that calls onDone only on
 * a granted result. isClockRolledBack and recordLastTime share one timestamp in the "lasttime"
 * preferences.
 */
@file:JvmName("AccessUtilsKt")

package app.access

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.analytics2.BiConsumerAdapter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.BiConsumerSingleObserver
import io.reactivex.schedulers.Schedulers
import app.actions2.IdleTimeoutActivity as BaseActivity
import app.actions2.ConsumerDelegate
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import loaders.ItemCallable
import app.library.MyLibraryItem
import transformers.ActivityTransformer
import java.util.Calendar

fun checkAccessPermission(activity: Activity, disposables: CompositeDisposable?, newspaper: IssueSettings, onDone: () -> Unit) {
    // Settings that are not a MyLibraryItem return without calling onDone, so the caller's
    // continuation never runs for them.
    val n = newspaper as? MyLibraryItem ?: return
    if (!AppContainer.getInstance().configuration.readerOptions.expirationCheckEnabled) {
        onDone()
        return
    }

    // A null expiration date counts as not expired; only a date strictly before now expires the
    // item.
    val isExpired = n.expirationDate?.before(Calendar.getInstance().time) == true
    if (!isExpired && !isClockRolledBack(activity)) {
        onDone()
        return
    }

    // Offline, the item cannot be rechecked, so the user gets an alert only and onDone is not
    // called.
    if (!NetworkUtils.checkNetworkState()) {
        AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert).apply {
            setTitle(R.string.read_expired_offline)
            setPositiveButton(R.string.btn_ok, DismissClickListener(0))
        }.show()
        return
    }

    // Loading runs on the IO scheduler and the result arrives on the main thread, because the
    // callback shows dialogs and opens screens; errors are also logged here through
    // ErrorLogFunction.
    val single = Single.fromCallable(ItemCallable(1, n)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .compose(ActivityTransformer(activity)).doOnError(ConsumerDelegate(2, ErrorLogFunction))
    val d = BiConsumerSingleObserver(BiConsumerAdapter(0) { ni: MyLibraryItem?, err: Throwable? ->

        if (ni != null) {
            // Expiry is checked again on the freshly loaded item, so a renewed subscription lets
            // onDone run directly.
            val isExpired = ni.expirationDate?.before(Calendar.getInstance().time) == true
            if (isExpired || isClockRolledBack(activity)) {
                // The cast requires an IdleTimeoutActivity; any other activity throws
                // ClassCastException here.
                AppContainer.getInstance().createPresenter(activity as BaseActivity)
                    .also {
                        it.state.issuePrefix = newspaper.cid
                        it.state.issueDate = IssueDateInfo(newspaper.issueDate)
                        it.state.service = AppContainer.getInstance().pressReaderCore.findService(ni.serviceName)
                        // A refused or cancelled order never calls onDone.
                        it.dismissCallback = OrderHelper.DismissCallback { granted -> if (granted) onDone() }
                    }
                    .openIssue()
            } else {
                onDone()
            }
        }

        if (err != null) {
            logging.Logger.tag("checkAccessPermission")
            logging.Logger.e(err)
            // Only response errors with a non-empty message reach the user; all other errors are
            // only logged.
            if (err is ResponseException) {
                val message = err.message
                if (!message.isNullOrEmpty())  {
                    AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert).apply {
                        setMessage(err.message)
                        setPositiveButton(R.string.btn_ok, DismissClickListener(0))
                    }.show()
                }
            }
        }
    })
    single.subscribe(d)

    // Registering the observer lets the caller cancel the pending load; with null disposables the
    // load runs to completion.
    disposables?.add(d)
}

fun isClockRolledBack(context: Context): Boolean {
    // A missing timestamp defaults to now, which cannot exceed the later reading, so nothing
    // recorded means no rollback.
    val lastTime = context.getSharedPreferences("lasttime", Context.MODE_PRIVATE).getLong("_", System.currentTimeMillis())
    return lastTime > System.currentTimeMillis()
}

fun recordLastTime(context: Context) {
    val prefs = context.getSharedPreferences("lasttime", Context.MODE_PRIVATE)
    with(prefs.edit()) {
        // Keeps the larger of the saved and current times, so the record only moves forward.
        // Example: saved 1000, clock now 900 → 1000 stays, and isClockRolledBack sees 1000 > 900.
        putLong("_", maxOf(prefs.getLong("_", System.currentTimeMillis()), System.currentTimeMillis()))
        apply()
    }
}
