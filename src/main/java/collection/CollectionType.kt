package collection

/**
 * The category ids a page of catalog publications is filtered by.
 */
typealias CollectionType = List<Long>
