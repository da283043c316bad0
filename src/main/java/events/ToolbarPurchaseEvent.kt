package events

/** Posted on the app's event bus when a purchase has been confirmed, so toolbars showing purchase state refresh. */
class ToolbarPurchaseEvent
