/*
 * Holds the views for the publication details header rows and wires them to PublicationViewModel
 * LiveData. bind links the auto-download switch both ways through a shared BooleanRef: the switch
 * listener writes it and the subscription observer reads it. unbind removes the observers
 * registered for the holder's view type, and the adapter calls it on recycle.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.publications.hub.PublicationViewModel
import app.publications5.AutoDownloadCheckListener
import app.publications5.AutoDownloadStateBinder
import app.publications5.CheckedStateUpdater
import com.evsanor.pressreader.android.hc.R
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.Ref

class PublicationDetailsViewHolder(view: View) : HubItemViewAdapter.ItemViewHolder(view) {

    /**
     * Wraps a function as a LiveData Observer; equals and hashCode go through the wrapped
     * function, so two wrappers of the same function compare equal.
     */
    class PublicationDetailsObserver<T>(private val function: (T?) -> Unit) :
        Observer<T?>,
        FunctionAdapter {

        override fun getFunctionDelegate(): Function<*> = function

        override fun onChanged(value: T?) {
            function(value)
        }

        override fun equals(other: kotlin.Any?): Boolean {
            // Equality requires the other object to be both an Observer and a FunctionAdapter;
            // anything else is unequal.
            if (other !is Observer<*> || other !is FunctionAdapter) {
                return false
            }
            return function == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }
    }

    fun bind(lifecycleOwner: LifecycleOwner, viewModel: PublicationViewModel) {
        // shared between the checked-change listener and the subscription observer
        val checkStateHolder = Ref.BooleanRef()

        val cbSubscribe = itemView.findViewById<SwitchCompat>(R.id.order_cb_subscribe)
        // The progress indicator is hidden at the start of every bind, then handed to
        // AutoDownloadStateBinder together with the switch and this holder.
        val progress = itemView.findViewById<View>(R.id.order_cb_subscribe_progress).apply { visibility = View.GONE }

        cbSubscribe.setOnCheckedChangeListener(AutoDownloadCheckListener(checkStateHolder, viewModel))

        viewModel.isSubscribed.observe(
            lifecycleOwner,
            PublicationDetailsObserver(
                CheckedStateUpdater(checkStateHolder, cbSubscribe)
            ))

        viewModel.showDownloadButton.observe(
            lifecycleOwner,
            PublicationDetailsObserver(
                AutoDownloadStateBinder(cbSubscribe, this, progress)
            )
        )
    }

    // 14 is the auto-download header, 15 the service selection header
    fun unbind(lifecycleOwner: LifecycleOwner, viewModel: PublicationViewModel): Boolean {
        when(itemViewType) {
            14 -> {
                viewModel.isSubscribed.removeObservers(lifecycleOwner)
                viewModel.showDownloadButton.removeObservers(lifecycleOwner)
            }
            15 -> {
                viewModel.newspaper.removeObservers(lifecycleOwner)
            }
            else -> return false
        }
        return true
    }
}
