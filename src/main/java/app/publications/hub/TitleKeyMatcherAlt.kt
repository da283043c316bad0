/*
 * Filters resource update events to those named for the book catalog services resource, the same
 * test as TitleKeyMatcher.
 */
package app.publications.hub

import app.events.ResourceUpdateEvent
import app.resources.ResourceType

object TitleKeyMatcherAlt : Function1<ResourceUpdateEvent, Boolean> {
    override fun invoke(event: ResourceUpdateEvent) =
        event.resourceName == ResourceType.BOOK_CATALOG_SERVICES.resourceName
}
