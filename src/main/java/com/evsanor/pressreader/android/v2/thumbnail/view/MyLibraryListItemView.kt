/*
 * List row for a library item, extending the publication row. bind casts the cover model to
 * LibraryItemThumbnail, installs a long-click listener, and subscribes on the main thread to the
 * model's edit-mode and selected-items subjects. Both observers are kept in one
 * CompositeDisposable that resetThumbnail clears. bind also configures the listen button from the
 * issue's service.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import app.access.IssueSettings
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import app.autodownload.LibraryItemThumbnail
import io.reactivex.disposables.CompositeDisposable
import app.billing.tasks.ServiceHolder
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.view.PublicationListItemView
import app.di4.AppContainer
import io.reactivex.internal.observers.LambdaObserver
import librarylisteners.ItemLongClickListener
import librarylisteners.ItemModeConsumer
import librarylisteners.ItemSelectionConsumer
import app.nav.FragmentHost
import newspaper.RoundedCover
import app.ui4.ClickActionListener
import display.DisplayUtils
import io.reactivex.internal.functions.Functions
import io.reactivex.android.schedulers.AndroidSchedulers

class MyLibraryListItemView(context: Context, attrs: AttributeSet?) :
    PublicationListItemView(context, attrs) {

    private val disposables = CompositeDisposable()

    /**
     * Setting true pads the thumbnail frame by 2dp on every side; setting false returns the
     * padding to zero.
     */
    var usingSelectionFrame = false
        set(value) {
            field = value
            val p = if (value) DisplayUtils.dp(2) else 0
            findViewById<View>(R.id.thumbnail_frame).apply {
                setPadding(
                    p,
                    p,
                    p,
                    p
                )
            }
        }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    override fun bind(model: RoundedCover) {
        super.bind(model)
        // The cast throws for any other RoundedCover type, so this view must be bound only to
        // LibraryItemThumbnail models; from here on, model is smart-cast.
        model as LibraryItemThumbnail
        setOnLongClickListener(ItemLongClickListener(model))
        val androidScheduler = AndroidSchedulers.mainThread()
        val editModeObservable = model.editModeSubject
            .observeOn(androidScheduler)
        val editModeObserver = LambdaObserver(ItemModeConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        editModeObservable.subscribe(editModeObserver)
        // bind only adds to the disposables, so an earlier model's observers are dropped only when
        // resetThumbnail clears them.
        disposables.add(editModeObserver)

        val selectionObservable = model.selectedItemsSubject
            .observeOn(androidScheduler)
        val selectionObserver = LambdaObserver(ItemSelectionConsumer(this, model, model), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        selectionObservable.subscribe(selectionObserver)
        disposables.add(selectionObserver)

        setupListenButton(findViewById(R.id.item_listen), model.newspaper)
    }

    override fun resetThumbnail() {
        super.resetThumbnail()
        disposables.clear()
    }

    private fun setupListenButton(view: ImageButton, issue: IssueSettings) {
        // If the context is not a FragmentHost, the button is left untouched and keeps its state
        // from the layout.
        val fragmentHost = context as? FragmentHost
        if (fragmentHost != null) {
            val serviceName = issue.serviceName
            // A null or empty service name falls back to the current service. Radio is enabled
            // only when that service exists, is not offline and the issue supports radio.
            val service = if (!serviceName.isNullOrEmpty()) AppContainer.instance.pressReaderCore.findService(serviceName) else ServiceHolder.current()
            val isRadioSupported = service != null && !service.offline
                && issue.isRadioSupported
            view.isEnabled = isRadioSupported
            view.setColorFilter(androidx.core.content.ContextCompat.getColor(context, if (isRadioSupported) R.color.colorOnSecondary else R.color.colorControlNormal))
            view.setOnClickListener(ClickActionListener(fragmentHost, issue, serviceName, 2))
            view.visibility = VISIBLE
        }
    }
}
