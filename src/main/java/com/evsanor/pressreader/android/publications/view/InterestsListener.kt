/*
 * Handles interest search results. Choosing an interest switches the view model's home feed to a
 * section built from the interest's id and name, then reports the click to the lifecycle tracker.
 * A loaded image URL is fetched as a bitmap with Glide and delivered to a BitmapTarget for the
 * given position and adapter.
 */
package com.evsanor.pressreader.android.publications.view

import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.di4.AppContainer
import app.model3.Interest
import app.publications4.BitmapTarget
import publications.PublicationAdapter
import app.reader2.Tag

class InterestsListener(
        val view: SearchResultsInterestsView
): ListenerHolder.ResultListener {

    override fun onResultSelected(interest: Interest) {
        view.viewModel.get()?.homeFeed?.setValue(HomeFeedSection(Tag(interest.interestId, interest.name, 0.0)))
        AppContainer.instance().lifecycleTracker.onSearchInterestClicked(false)
    }

    override fun onResultsLoaded(url: String, position: Int, adapter: PublicationAdapter) {
        Glide.with(view.context).asBitmap().load(url).into(BitmapTarget(position, adapter))
    }
}
