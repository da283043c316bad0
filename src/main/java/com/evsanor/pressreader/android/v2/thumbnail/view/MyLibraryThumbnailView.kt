/*
 * Grid thumbnail for a library item that mirrors the list row. Construction applies RTL gravity
 * and, for non-legacy layouts, a smaller date text size. bind casts the model to
 * LibraryItemThumbnail, sets a long-click listener, and subscribes on the main thread to the
 * edit-mode and selection subjects, holding both observers in a CompositeDisposable that
 * resetThumbnail clears.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.autodownload.LibraryItemThumbnail
import io.reactivex.disposables.CompositeDisposable
import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer
import io.reactivex.internal.observers.LambdaObserver
import librarylisteners.MyLocationClickListener
import librarylisteners.ThumbnailEditConsumer
import librarylisteners.ThumbnailUpdater
import newspaper.RoundedCover
import display.DisplayUtils
import io.reactivex.internal.functions.Functions
import io.reactivex.android.schedulers.AndroidSchedulers

class MyLibraryThumbnailView(context: Context, attrs: AttributeSet?) : ThumbnailView(context, attrs) {

    private val disposables = CompositeDisposable()

    var usingSelectionFrame = false
        set(value) {
            field = value
            val p = if (value) DisplayUtils.dp(2) else 0
            findViewById<View>(R.id.thumbnail_frame).setPadding(p, p, p, p)
        }

    init {
        // In right-to-left layouts the root gets absolute left gravity, which does not flip with
        // layout direction.
        if (DisplayUtils.isRtl()) {
            findViewById<LinearLayout>(R.id.root_view).gravity = Gravity.LEFT
        }
        if (!AppContainer.instance.serviceRegistry.isLegacyLayout()) {
            val dateView: TextView = findViewById(R.id.date)
            // The dimension is read in pixels, so it is applied with COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.bookmark_thumbnail_date_size).toFloat())
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    override fun bind(model: RoundedCover) {
        super.bind(model)
        // Any other RoundedCover type makes this cast throw; after it, model is treated as
        // LibraryItemThumbnail.
        model as LibraryItemThumbnail
        setOnLongClickListener(MyLocationClickListener(model))
        val androidScheduler = AndroidSchedulers.mainThread()
        val editModeObservable = model.editModeSubject
            .observeOn(androidScheduler)
        val editModeObserver = LambdaObserver(ThumbnailEditConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        editModeObservable.subscribe(editModeObserver)
        disposables.add(editModeObserver)

        val selectionObservable = model.selectedItemsSubject
            .observeOn(androidScheduler)
        val selectionObserver = LambdaObserver(ThumbnailUpdater(this, model), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        selectionObservable.subscribe(selectionObserver)
        disposables.add(selectionObserver)
    }

    override fun resetThumbnail() {
        super.resetThumbnail()
        // Disposing both observers stops a recycled view from reacting to the previous model's
        // subjects.
        disposables.clear()
    }
}
