package app.catalog8

/** The page size of the catalog repositories: how many items one request asks for. */
class CacheSize(val limit: Int)
