package app.model3

import app.events.EventBus

/**
 * The url of an interest's image at the given width, on the image server base url that the event
 * bus holds for the current service.
 */
class ImageUrlBuilder(private val interest: Interest, private val width: Int) : (EventBus) -> String {
    override fun invoke(bus: EventBus): String = bus.baseUrl + interest.imageId + "?width=" + width
}
