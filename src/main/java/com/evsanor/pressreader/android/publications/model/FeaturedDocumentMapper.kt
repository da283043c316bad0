package com.evsanor.pressreader.android.publications.model

import app.content.ContentState
import app.content.Format
import content.FeaturedDocument

/** A featured document of the featured-content repository as a hub item's document (the inverse of FeaturedDocument.contentState). */
fun ContentState.Document.toFeaturedDocument(): FeaturedDocument = FeaturedDocument(
    id = id.toString(),
    title = title,
    language = language,
    readingDirection = readingDirection,
    ownerId = ownerId,
    thumbnail = thumbnail,
    formats = formats?.map { Format(it.contentType, it.contentId, it.contentLength, it.pages) },
)
