/*
 * Accepts a resource update event only when its name equals the book catalog services resource
 * name.
 */
package app.publications.hub

import app.events.ResourceUpdateEvent
import app.resources.ResourceType

object TitleKeyMatcher : Function1<ResourceUpdateEvent, Boolean> {
    override fun invoke(event: ResourceUpdateEvent) =
        event.resourceName == ResourceType.BOOK_CATALOG_SERVICES.resourceName
}
