package app.catalog

/** A catalog list item that opens content (a publication or a named author), not a category. */
interface ContentItem
